package unnamed;

import calrarel.CalraRel;

/**
 * Holds only the load report under the tag "av".
 */
public class av {

	static {
		// Records "av" with CalraRel the first time the class is initialised.
		CalraRel.classLoaded("av");
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("av");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
