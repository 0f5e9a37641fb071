package unnamed;

import calrarel.CalraRel;

/**
 * Holds only the load report under the tag "Code".
 */
public class Code {

	static {
		CalraRel.classLoaded("Code");
	}

	/**
	 * Reports the same tag as the static initializer.
	 */
	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("Code");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
