package unnamed;

import calrarel.CalraRel;
import calrarel.FakeDisplay;
import calrarel.FakeMIDlet;

/**
 * The chat program's MIDlet: it builds the chat canvas, shows it and starts its thread.
 */
public class SChatMIDlet extends FakeMIDlet {
	public FakeDisplay display;

	private ChatDisplay chat;

	public void startApp() {
		// Fetched on every start, so displayChat always has a display.
		display = FakeDisplay.getDisplay(this);
		// Resuming after pauseApp or after a native input form shows the same canvas again.
		if (chat == null) {
			chat = new ChatDisplay(this);
			// The intro (screen 0) shows first; the canvas's tick moves on to the login screen.
			ChatDisplay.setScreen(chat, (byte) 0);
			// The canvas thread is started once, with the canvas, and is not started again on
			// resume.
			new Thread(chat).start();
		}
		displayChat();
	}

	/** Shows the chat canvas again, e.g. when a native input form closes. */
	public void displayChat() {
		display.setCurrent(chat);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}

	static {
		CalraRel.classLoaded("SChatMIDlet");
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("SChatMIDlet");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
