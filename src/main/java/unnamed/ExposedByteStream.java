/*
 * ByteArrayOutputStream that exposes its internal array and count. getBuffer returns the live
 * array, and only its first size() bytes hold written data.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

import calrarel.CalraRel;

public final class ExposedByteStream extends ByteArrayOutputStream {

	static {
		CalraRel.classLoaded("ch");
	}

	public final byte[] getBuffer() {
		return buf;
	}

	public final void setCount(int size) {
		count = size;
	}

	public ExposedByteStream(int size) {
		super(size);
	}

	public ExposedByteStream() {
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("ch");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
