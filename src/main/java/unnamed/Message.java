package unnamed;

import calrarel.CalraRel;

/**
 * The text of one line, everything after its prefix.
 */
class Message {
	private String text;

	static {
		CalraRel.classLoaded("ba");
	}

	/**
	 * The text is kept as given, neither trimmed nor split.
	 */
	public Message(String text) {
		this.text = text;
	}

	public final String getText() {
		return text;
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("ba");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
