package unnamed;

import calrarel.CalraRel;

/**
 * Immutable pair of strings.
 */
class FirstSecondPair {

	private String first;

	private String second;

	static {
		CalraRel.classLoaded("k");
	}

	public final String getFirst() {
		return first;
	}

	public final String getSecond() {
		return second;
	}

	public FirstSecondPair(String first, String second) {
		this.first = first;
		this.second = second;
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("k");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
