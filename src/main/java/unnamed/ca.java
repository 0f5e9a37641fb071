package unnamed;

import calrarel.CalraRel;

/**
 * Holds only the load report under the tag "ca".
 */
public class ca {

	static {
		// Records "ca" with CalraRel the first time the class is initialised.
		CalraRel.classLoaded("ca");
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("ca");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
