package unnamed;

import calrarel.CalraRel;

/**
 * The sender and text of an instant message. The middle constructor argument is ignored.
 */
class InstantMessage {

	private String sender;

	private String text;

	static {
		CalraRel.classLoaded("g");
	}

	public final String getSender() {
		return sender;
	}

	public final String getText() {
		return text;
	}

	/**
	 * Only key and value are stored, as sender and text; udpate is never read.
	 */
	public InstantMessage(String key, String udpate, String value) {
		this.sender = key;
		this.text = value;
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("g");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
