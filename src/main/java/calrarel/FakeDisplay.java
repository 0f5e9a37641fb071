package calrarel;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet's display as the program sees it; every call goes to the MIDlet's real Display.
 */
public final class FakeDisplay {

	private final Display display;

	private FakeDisplay(Display display) {
		this.display = display;
	}

	/**
	 * Each call wraps the MIDlet's Display anew; the wrapper keeps no state of its own.
	 */
	public static FakeDisplay getDisplay(MIDlet midlet) {
		return new FakeDisplay(Display.getDisplay(midlet));
	}

	public void setCurrent(Displayable next) {
		display.setCurrent(next);
	}

	public boolean vibrate(int duration) {
		return display.vibrate(duration);
	}
}
