package unnamed;

import calrarel.CalraRel;

/**
 * Holds only the load report under the tag "cc".
 */
public class cc {

	static {
		// Records "cc" with CalraRel the first time the class is initialised.
		CalraRel.classLoaded("cc");
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("cc");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
