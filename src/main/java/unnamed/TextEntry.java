/*
 * Keeps only the message text; the author and timestamp passed to the constructor are discarded.
 */
package unnamed;

import calrarel.CalraRel;

class TextEntry {

	private String text;

	static {
		CalraRel.classLoaded("p");
	}

	public final String getText() {
		return text;
	}

	public TextEntry(String author, String timestamp, String text) {
		this.text = text;
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("p");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
