/*
 * Checked exception that carries only a message and keeps no state of its own.
 */
package unnamed;

import calrarel.CalraRel;

public final class NetworkException extends Exception {

	static {
		CalraRel.classLoaded("ck");
	}

	public NetworkException(String message) {
		super(message);
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("ck");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
