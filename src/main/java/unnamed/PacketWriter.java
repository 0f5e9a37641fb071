/*
 * Collects written data in memory through a DataOutputStream over an ExposedByteStream and stores
 * it on close. open is the only way to build one, and every write goes to the DataOutputStream.
 * close converts the encoding with Engine.convert and passes the handle's name, that encoding and
 * the buffered bytes to Engine.storage.put. It then clears all state.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import calrarel.CalraRel;

public final class PacketWriter extends OutputStream {

	private ExposedByteStream buffer;

	private DataOutputStream out;

	private String encoding;

	private int handle;

	static {
		CalraRel.classLoaded("cl");
	}

	public final void write(byte[] data, int offset, int length) throws IOException {
		out.write(data, offset, length);
	}

	public final void write(byte[] data) throws IOException {
		out.write(data);
	}

	public final void writeLong(long value) throws IOException {
		out.writeLong(value);
	}

	private PacketWriter() {
	}

	public static PacketWriter open(int handle, String encoding) throws IOException {
		PacketWriter stream = new PacketWriter();

		stream.buffer = new ExposedByteStream();
		stream.out = new DataOutputStream(stream.buffer);
		stream.encoding = encoding;
		stream.handle = handle;

		return stream;
	}

	public final void write(int bite) throws IOException {
		out.write(bite);
	}

	public final void writeByte(int value) throws IOException {
		out.writeByte(value);
	}

	public final void writeShort(int value) throws IOException {
		out.writeShort(value);
	}

	public final void writeInt(int value) throws IOException {
		out.writeInt(value);
	}

	public final void flush() throws IOException {
		out.flush();
	}

	public final void close() throws IOException {
		try {
			String name = Engine.nameOf(this.handle);
			encoding = Engine.convert(this.handle, encoding);
			// Passes the live array with length size(), so unused capacity at its end is not
			// stored.
			Engine.storage.put(name, encoding, buffer.getBuffer(), 0, buffer.size());
		} finally {
			// Runs even if storing throws. Afterwards out is null, so any further write throws
			// NullPointerException and the writer cannot be reused.
			out.close();
			buffer.close();

			out = null;
			buffer = null;
			encoding = null;
			handle = 0;
		}
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("cl");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
