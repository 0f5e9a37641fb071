package unnamed;

import calrarel.CalraRel;

/**
 * Holds only the load report under the tag "bv".
 */
public class bv {

	static {
		// Records "bv" with CalraRel the first time the class is initialised.
		CalraRel.classLoaded("bv");
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("bv");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
