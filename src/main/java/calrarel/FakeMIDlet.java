package calrarel;

import javax.microedition.midlet.MIDlet;

/**
 * The base of the suite's MIDlets: a plain MIDlet, so the host starts them by class name.
 */
public abstract class FakeMIDlet extends MIDlet {
}
