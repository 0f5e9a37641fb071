/*
 * Three byte state codes, 0, 1 and 2, set when the class loads and again by
 * staticClinitSuperClone; staticSuperCleaningRoutine sets all three to 0.
 */
package unnamed;

import calrarel.CalraRel;

final class ReadModes {

	public static byte STATE_IDLE;

	public static byte STATE_READING;
	
	public static byte STATE_WRITING;

	static {
		CalraRel.classLoaded("d");

		STATE_IDLE = 0;
		STATE_READING = 1;
		STATE_WRITING = 2;
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("d");

		STATE_IDLE = 0;
		STATE_READING = 1;
		STATE_WRITING = 2;
	}

	public static void staticSuperCleaningRoutine() {
		STATE_IDLE = 0;
		STATE_READING = 0;
		STATE_WRITING = 0;
	}
}
