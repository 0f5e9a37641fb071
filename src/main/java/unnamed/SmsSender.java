package unnamed;

import java.io.OutputStream;

import javax.microedition.io.OutputConnection;

import calrarel.CalraRel;
import calrarel.io.FakeConnector;

/**
 * Sends a text message through the phone's "sms://" connection. Sending fails quietly: the
 * callers go on as if it had been sent.
 */
final class SmsSender {

	static {
		CalraRel.classLoaded("cd");
	}

	/**
	 * Opens a new connection for every message.
	 */
	final void send(String number, String text) {
		try {
			// The number is put into the address unchanged.
			OutputConnection connection = (OutputConnection) FakeConnector.open("sms://" + number);
			OutputStream out = connection.openOutputStream();
			out.write(text.getBytes("UTF-8"));
			out.close();
			connection.close();
		} catch (Exception e) {
			// Any failure, from opening to closing, only prints its stack trace; the caller is not
			// told.
			e.printStackTrace();
		}
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("cd");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
