package unnamed;

import calrarel.CalraRel;

/**
 * Holds only the load report under the tag "cb".
 */
public class cb {

	static {
		// Records "cb" with CalraRel the first time the class is initialised.
		CalraRel.classLoaded("cb");
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("cb");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
