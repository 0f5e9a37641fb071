package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

import calrarel.CalraRel;

/**
 * The reply of a request Engine.sendRequest has sent: reads the response body, and close() ends the
 * whole request, its stream and its connection.
 */
final class HttpResponseStream extends InputStream {

	private final HttpConnection http;

	private final InputStream in;

	static {
		CalraRel.classLoaded("cf");
	}

	/**
	 * The stream opens at once, so a failing connection throws here and no wrapper is made.
	 */
	HttpResponseStream(HttpConnection http) throws IOException {
		this.http = http;
		in = http.openInputStream();
	}

	public int read() throws IOException {
		return in.read();
	}

	public int read(byte[] data, int offset, int length) throws IOException {
		return in.read(data, offset, length);
	}

	/**
	 * The finally closes the connection even when closing the stream throws, and that exception
	 * still reaches the caller.
	 */
	public void close() throws IOException {
		try {
			in.close();
		} finally {
			http.close();
		}
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("cf");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
