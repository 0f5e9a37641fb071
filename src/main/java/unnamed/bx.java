package unnamed;

import calrarel.CalraRel;

/**
 * Holds only the load report under the tag "bx".
 */
public class bx {

	static {
		// Records "bx" with CalraRel the first time the class is initialised.
		CalraRel.classLoaded("bx");
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("bx");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
