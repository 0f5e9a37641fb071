/*
 * Unit checks of the chat's text, image and protocol-line classes, run on MicroEmulator
 * initialised once before the class, without building a ChatDisplay.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The chat classes that run without ChatDisplay. */
public class ChatClassesTest {

    @BeforeClass
    public static void emulator() throws Exception {
        MicroEmu.init();
    }

    @Test
    public void telexTypingBecomesVietnamese() {
        TextTransformer t = new TextTransformer();
        // Telex typing per word: in tieengs the doubled e becomes ê and s puts the acute tone on
        // it, giving tiếng; dd gives đ.
        assertEquals("tiếng việt đây người quá", t.decode("tieengs vieejt ddaay nguwowif quas", 0));
        assertEquals("TRƯỜNG Đi hòa toán", t.decode("TRUWOWNGF DDi hoaf toans", 0));
        // s adds a tone and z takes it off again, leaving the plain vowel.
        assertEquals("a", t.decode("asz", 0));
        assertEquals("", t.decode("", 0));
    }

    @Test
    public void loadingGifIsSplitIntoFrames() throws Exception {
        ImageLoader loader = new ImageLoader();
        loader.load(getClass().getResourceAsStream("/image/loading.gif"));
        assertEquals(4, loader.getFrameCount());
        int[][] dot = new int[2][1];
        for (int f = 0; f < 2; f++) {
            Image frame = loader.load(f);
            assertEquals(16, frame.getWidth());
            // Reads one pixel, at x 13 and y 8, of each of the first two frames into dot[f][0].
            frame.getRGB(dot[f], 0, 1, 13, 8, 1, 1);
        }
        assertNotEquals("the bright dot moves", dot[0][0], dot[1][0]);
    }

    @Test
    public void inviteNamesRoomAndMessageTheWayMessageProcessorReadsThem() {
        ConferenceInvite p = (ConferenceInvite) new ConferenceInviteParser().parse("CINVT:bob-17,bob,alice,Join, please");
        assertEquals("bob", p.getName());
        assertEquals("bob-17", p.getRoom());
        assertEquals("Join, please", p.getMessage());
        assertArrayEquals(new String[] {"alice"}, p.getParts());
        // A parts field of a:c yields two parts, and a line with too few fields parses to null.
        assertEquals(2, ((ConferenceInvite) new ConferenceInviteParser().parse("CINVT:r-1,bob,a:c,hi")).getParts().length);
        assertNull(new ConferenceInviteParser().parse("CINVT:r-1,bob"));
    }

    @Test
    public void logonReplyValueIsTheLastField() {
        assertEquals(-2L, ((TimedValue) new LogonReplyParser().parse("LOGRS:-2")).getTimestamp());
        // The value is the last field, even after a comma and a space.
        assertEquals(1700000000L, ((TimedValue) new LogonReplyParser().parse("LOGRS:ok, 1700000000")).getTimestamp());
    }
}
