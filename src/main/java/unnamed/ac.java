package unnamed;

import calrarel.CalraRel;

/**
 * Holds only the load report under the tag "ac".
 */
public class ac {

	static {
		// Records "ac" with CalraRel the first time the class is initialised.
		CalraRel.classLoaded("ac");
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("ac");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
