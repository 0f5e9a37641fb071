/*
 * Holds an online list's raw text, everything after the line's first colon as OnlineListParser
 * passes it, with no splitting done here.
 */
package unnamed;

import calrarel.CalraRel;

/**
 * An online list, "caption&x%name&description%...", kept as one text.
 */
class OnlineList {
	private String text;

	static {
		CalraRel.classLoaded("bd");
	}

	public OnlineList(String text) {
		this.text = text;
	}

	public final String getText() {
		return text;
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("bd");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
