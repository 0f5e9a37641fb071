/*
 * Holds no members and only reports its load to CalraRel under the tag "t".
 */
package unnamed;

import calrarel.CalraRel;

class LoaderStub {

	static {
		CalraRel.classLoaded("t");
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("t");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
