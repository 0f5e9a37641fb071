package calrarel;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import calrarel.misc.PublicKeys;

/**
 * The runtime layer the program's classes call instead of the MIDP API: it records the tag each
 * class reports when it loads, and hands images, resources, record stores and key events on to
 * MIDP. The tag arguments name the calling class; MIDP needs none of them.
 */
public final class CalraRel {

	/** Where the program writes its diagnostics. */
	public static PrintStream out = System.out;

	/** The tags reported so far, in load order; ClassManager dispatches by these tags. */
	static final Vector loaded = new Vector();

	private CalraRel() {
	}

	/**
	 * Each tag is added once, under the vector's lock, so reports from several threads keep load
	 * order and a repeated report keeps its first place.
	 */
	public static void classLoaded(String tag) {
		synchronized (loaded) {
			if (!loaded.contains(tag))
				loaded.addElement(tag);
		}
	}

	/**
	 * The tag goes no further; the image is exactly what Image.createImage(path) returns.
	 */
	public static Image createImage(String path, String tag) throws IOException {
		return Image.createImage(path);
	}

	/**
	 * The path resolves against the owner class, so a relative path is taken from that class's
	 * package.
	 */
	public static InputStream getResourceAsStream(Class owner, String path, String tag) {
		return owner.getResourceAsStream(path);
	}

	public static RecordStore openRecordStore(String name, boolean create, String tag) throws RecordStoreException {
		return RecordStore.openRecordStore(name, create);
	}

	public static String[] listRecordStores(String tag) {
		return RecordStore.listRecordStores();
	}

	public static void deleteRecordStore(String name, String tag) throws RecordStoreException {
		RecordStore.deleteRecordStore(name);
	}

	/** Key events reach the canvas's own hooks when the canvas declares them. */
	public static void globalKeyPressed(Canvas canvas, int keyCode) {
		// A canvas without the PublicKeys hooks gets no call, so its key event stops here.
		if (canvas instanceof PublicKeys)
			((PublicKeys) canvas).__keyPressed(keyCode);
	}

	public static void globalKeyReleased(Canvas canvas, int keyCode) {
		if (canvas instanceof PublicKeys)
			((PublicKeys) canvas).__keyReleased(keyCode);
	}

	public static void globalKeyRepeated(Canvas canvas, int keyCode) {
		if (canvas instanceof PublicKeys)
			((PublicKeys) canvas).__keyRepeated(keyCode);
	}

	/** True when the runtime takes the command itself; it takes none. */
	public static boolean previewCommandAction(CommandListener listener, Command command, Displayable displayable) {
		// Always false, so every listener always goes on to handle the command itself.
		return false;
	}
}
