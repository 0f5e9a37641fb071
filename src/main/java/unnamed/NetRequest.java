/*
 * Runs one network request on its own thread, registering itself in Engine.pendingRequests under a
 * new id when built and removing itself when run ends. execute packs the url, payload, content
 * type, cacheable flag and version into slot arrays for Engine.sendRequest, then passes the
 * response stream to the subclass's parseResponse. readResponse decodes a status, revision and
 * option list, which sendReply writes into Engine.packet. Exceptions go to the subclass's fail
 * unless the request is cancelled, and the progress calls do nothing while handle is 0.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import calrarel.CalraRel;

public abstract class NetRequest extends Thread {

	public int handle;

	public String url;

	public Integer id;

	public String payload;

	public String contentType;

	public boolean cacheable;

	public int version;

	/**
	 * Pre-incremented, so the first id is 1; staticSuperCleaningRoutine resets it to 0.
	 */
	private static int nextId;

	public HttpResponseStream connection;

	public boolean cancelled;

	static {
		// Reports the load of this class to CalraRel under the tag "cg".
		CalraRel.classLoaded("cg");
	}

	public void cancel() {
		cancelled = true;
	}

	public final void reportProgress(int amount) {
		if (handle != 0) {
			Engine.progress.report(Engine.fromHandle(handle), amount);
		}
	}

	public final void release() {
		if (handle != 0) {
			Engine.progress.release(Engine.fromHandle(handle));
		}
	}

	public InputStream wrapStream(InputStream in) {
		return in;
	}

	public NetRequest(String boxMapUrl, int progressHandle) {
		url = boxMapUrl;
		handle = Engine.toHandle(progressHandle);
		id = new Integer(++nextId);
		Engine.pendingRequests.put(id, this);
	}

	public NetRequest(String boxMapUrl, int progressHandle, String xml, String mimeType, boolean postData, int revision) {
		this(boxMapUrl, progressHandle);

		payload = xml;
		contentType = mimeType;
		cacheable = postData;
		version = revision;
	}

	public NetRequest(String boxMapUrl, int progressHandle, int table, String xml, boolean postData, int revision) {
		// A table of 0 means no header text, so contentType stays null and execute puts 1 instead
		// of 3 in slot 29.
		this(boxMapUrl, progressHandle, xml, (table != 0) ? headerText(table) : null, postData, revision);
	}

	/**
	 * Builds "name:value" lines joined by newlines from pairs of string references in Engine.table
	 * starting at tableBase. An entryCount of 6 yields three lines.
	 */
	private static String headerText(int table) {
		StringBuffer buffer = new StringBuffer();
		int counter = Engine.entryCount(table);
		Engine.packet.selectEntry(table);
		for (int i = 0; i < (counter >> 1); i++) {
			if (buffer.length() != 0) {
				buffer.append('\n');
			}
			buffer.append(Engine.packet.readString(Engine.table[Engine.tableBase + (i << 1)]));
			buffer.append(':');
			buffer.append(Engine.packet.readString(Engine.table[Engine.tableBase + (i << 1) + 1]));
		}
		return buffer.toString();
	}

	public void execute() throws IOException {
		if (payload == null) {
			payload = "";
		}
		Object[] stringData = new Object[81];
		int[] intData = new int[81];

		// request parameters are passed by slot index
		intData[65] = cacheable ? 1 : 0;
		intData[29] = (contentType != null) ? 3 : 1;
		stringData[42] = contentType;
		intData[37] = version;
		stringData[53] = url;
		stringData[64] = payload.getBytes();

		connection = Engine.sendRequest(stringData, intData);
		try {
			if (!cancelled) {
				parseResponse(new DataInputStream(wrapStream(connection)));
			}
		} finally {
			connection.close();
		}
	}

	public final void readResponse(DataInputStream responseInput) throws IOException {
		short result = responseInput.readShort();
		// This UTF string is read only to advance the stream past it.
		responseInput.readUTF();
		String revision = responseInput.readUTF();
		// The count read is doubled, so a count of 2 reads four UTF strings.
		int optionCount = responseInput.readShort() << 1;
		Vector optionVector = new Vector(optionCount);

		for (int i = 0; i < optionCount; i++) {
			optionVector.addElement(responseInput.readUTF());
		}

		sendReply(result, revision, optionVector);
	}

	public abstract void parseResponse(DataInputStream responseInput) throws IOException;

	public void sendReply(int status, String text, Vector optionVector) {
		if (handle == 0) {
			return;
		}

		Engine.progress.begin();

		if (cancelled) {
			Engine.progress.abort();
			return;
		}

		Engine.packet.writeOpcode(status);
		Engine.packet.writeValue(Engine.packet.encode(text));

		if (optionVector != null && !optionVector.isEmpty()) {
			Engine.packet.writeCount(optionVector.size());

			Enumeration enumeration = optionVector.elements();
			while (enumeration.hasMoreElements()) {
				Engine.packet.writeString((String) enumeration.nextElement());
			}

			// A non-empty option list ends with Engine.checksum(); a null or empty list writes 0
			// in its place.
			Engine.packet.writeValue(Engine.checksum());
		} else {
			Engine.packet.writeValue(0);
		}
	}

	public void run() {
		try {
			Engine.startEngine();
			execute();
		} catch (Exception e) {
			if (!cancelled) {
				CalraRel.out.println("exception in network request thread, stack trace follows");
				e.printStackTrace();
				String message = e.getMessage();
				if (message == null) {
					message = e.toString();
				}
				fail(0, message);
			}
		}

		// Reached after success or after a caught exception, so the handle and the pendingRequests
		// entry are released in both cases.
		Engine.releaseHandle(handle);
		Engine.pendingRequests.remove(id);
	}

	public abstract void fail(int code, String message);

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("cg");
	}

	public static void staticSuperCleaningRoutine() {
		nextId = 0;
	}
}
