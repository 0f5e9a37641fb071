/*
 * Keeps only the timestamp; the string value passed to the constructor is discarded.
 */
package unnamed;

import calrarel.CalraRel;

class TimedValue {

	private long timestamp;

	static {
		CalraRel.classLoaded("l");
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public TimedValue(String value, long timestamp) {
		this.timestamp = timestamp;
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("l");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
