package unnamed;

import calrarel.CalraRel;

/**
 * Holds only the load report under the tag "bl".
 */
public class bl {

	static {
		// Records "bl" with CalraRel the first time the class is initialised.
		CalraRel.classLoaded("bl");
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("bl");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
