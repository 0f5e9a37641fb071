package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import calrarel.CalraRel;

/*
 * Engine: a plain stand-in for the engine that is not part of this tree. It holds only the members
 * Browser, NetRequest, PacketWriter and Utf8Codec call. Objects the engine hands out are reached by
 * handles (1, 2, ...; 0 is none); packet collects the values of the replies NetRequest writes;
 * storage keeps bytes under a name; sendRequest does the HTTP exchange through MIDP's Connector.
 */
public class Engine {

	public static Engine baseEngine;

	/** The word memory a working engine starts from. */
	public static int[] initialState = new int[256];

	/** The working engine's memory: an array at word a holds its length at a, its elements after it. */
	public static int[] table = initialState;

	public static int tableBase;

	public static final Hashtable pendingRequests = new Hashtable();

	public static final Packet packet = new Packet();

	public static final Progress progress = new Progress();

	public static final Storage storage = new Storage();

	private static final Vector objects = new Vector();

	static {
		CalraRel.classLoaded("ci");
	}

	public Engine(int a, int b, int c, int d, int e) {
	}

	protected Engine(int a, int b, int c, int d, int e, int f, int g, int h, int i, int j, int k, int l, int m, int n, int o) {
	}

	/** A working engine on a copy of the given memory. */
	public Engine(int[] state) {
		table = new int[state.length];
		System.arraycopy(state, 0, table, 0, state.length);
	}

	/** The engine's own program is not part of this tree: there is nothing to run. */
	public void start() {
	}

	public static void startEngine() {
	}

	static synchronized int handleOf(Object object) {
		objects.addElement(object);
		return objects.size();
	}

	public static Object fromHandle(int handle) {
		return handle == 0 ? null : objects.elementAt(handle - 1);
	}

	/** A handle of the caller's own to the same object, given back by releaseHandle. */
	public static int toHandle(int handle) {
		return handle == 0 ? 0 : handleOf(fromHandle(handle));
	}

	public static void releaseHandle(int handle) {
		if (handle != 0)
			objects.setElementAt(null, handle - 1);
	}

	public static int entryCount(int array) {
		return table[array];
	}

	/** A hash of the values written since the reply began. */
	public static int checksum() {
		int sum = 0;
		for (int i = packet.mark; i < packet.size(); i++)
			sum = 31 * sum + packet.elementAt(i).hashCode();
		return sum;
	}

	public static String nameOf(int handle) {
		return (String) fromHandle(handle);
	}

	public static String convert(int handle, String encoding) {
		return encoding != null ? encoding : "UTF-8";
	}

	/** Slot 53 is the URL, 42 the content type (or null), 64 the body; a body makes it a POST. */
	public static HttpResponseStream sendRequest(Object[] strings, int[] ints) throws IOException {
		HttpConnection http = (HttpConnection) Connector.open((String) strings[53]);
		try {
			if (strings[42] != null)
				http.setRequestProperty("Content-Type", (String) strings[42]);
			byte[] body = (byte[]) strings[64];
			if (body.length > 0) {
				http.setRequestMethod(HttpConnection.POST);
				OutputStream out = http.openOutputStream();
				out.write(body);
				out.close();
			}
			return new HttpResponseStream(http);
		} catch (IOException e) {
			http.close();
			throw e;
		}
	}

	/** The values of the replies, in the order written. */
	public static final class Packet extends Vector {
		int mark;

		public void selectEntry(int array) {
			tableBase = array + 1;
		}

		public String readString(int handle) {
			return (String) fromHandle(handle);
		}

		public int encode(String text) {
			return handleOf(text);
		}

		public void writeOpcode(int opcode) {
			addElement(new Integer(opcode));
		}

		public void writeValue(int value) {
			addElement(new Integer(value));
		}

		public void writeCount(int count) {
			addElement(new Integer(count));
		}

		public void writeString(String text) {
			addElement(text);
		}
	}

	/** Opens and drops replies in packet, and keeps the last amount reported to each receiver. */
	public static final class Progress extends Hashtable {
		public void begin() {
			packet.mark = packet.size();
		}

		public void abort() {
			packet.setSize(packet.mark);
		}

		public void report(Object receiver, int amount) {
			put(receiver, new Integer(amount));
		}

		public void release(Object receiver) {
			remove(receiver);
		}
	}

	/** Name to {encoding, bytes}. */
	public static final class Storage extends Hashtable {
		public void put(String name, String encoding, byte[] data, int offset, int length) {
			byte[] copy = new byte[length];
			System.arraycopy(data, offset, copy, 0, length);
			put(name, new Object[] { encoding, copy });
		}
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("ci");
	}

	public static void staticSuperCleaningRoutine() {
		pendingRequests.clear();
		objects.removeAllElements();
		packet.removeAllElements();
		packet.mark = 0;
		progress.clear();
		storage.clear();
		tableBase = 0;
	}
}
