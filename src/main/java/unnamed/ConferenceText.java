package unnamed;

import calrarel.CalraRel;

/**
 * A conference line: the room it belongs to, the sender and the text.
 */
class ConferenceText {
	private String target;
	private String first;
	private String second;

	static {
		CalraRel.classLoaded("bb");
	}

	/**
	 * The arguments come in the order room, sender, text, matching getTarget, getSender and
	 * getText.
	 */
	public ConferenceText(String target, String first, String second) {
		this.target = target;
		this.first = first;
		this.second = second;
	}

	public final String getTarget() {
		return target;
	}

	public final String getSender() {
		return first;
	}

	public final String getText() {
		return second;
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("bb");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
