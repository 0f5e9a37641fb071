package unnamed;

import calrarel.CalraRel;

/**
 * Immutable pair of strings.
 */
class LeftRightPair {
	private String left;
	private String right;

	static {
		CalraRel.classLoaded("m");
	}

	public final String getLeft() {
		return left;
	}

	public final String getRight() {
		return right;
	}

	public LeftRightPair(String left, String right) {
		this.left = left;
		this.right = right;
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("m");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
