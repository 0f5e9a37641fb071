package unnamed;

import calrarel.CalraRel;

/**
 * Holds only the load report under the tag "ce".
 */
public class ce {

	static {
		// Records "ce" with CalraRel the first time the class is initialised.
		CalraRel.classLoaded("ce");
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("ce");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
