package unnamed;

import calrarel.CalraRel;

/**
 * Immutable pair of strings.
 */
class HeadTailPair {

	private String head;

	private String tail;

	static {
		CalraRel.classLoaded("o");
	}

	public final String getHead() {
		return head;
	}

	public final String getTail() {
		return tail;
	}

	public HeadTailPair(String head, String tail) {
		this.head = head;
		this.tail = tail;
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("o");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
