package unnamed;

import calrarel.CalraRel;

/**
 * Holds only the load report under the tag "bz".
 */
public class bz {

	static {
		// Records "bz" with CalraRel the first time the class is initialised.
		CalraRel.classLoaded("bz");
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("bz");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
