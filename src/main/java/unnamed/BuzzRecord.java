package unnamed;

import calrarel.CalraRel;

/**
 * A buzz: who sent it and its text ("" when the line has none).
 */
class BuzzRecord {
	private String target;
	private String text;

	static {
		CalraRel.classLoaded("bc");
	}

	/**
	 * Both values are stored as given; BuzzParser has already trimmed the sender.
	 */
	public BuzzRecord(String target, String text) {
		this.target = target;
		this.text = text;
	}

	public final String getTarget() {
		return target;
	}

	public final String getText() {
		return text;
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("bc");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
