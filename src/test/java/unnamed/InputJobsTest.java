package unnamed;

import static org.junit.Assert.*;
import static unnamed.ChatHarness.*;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Text input modes, the symbols grid, touch and the on-screen keypad editor. */
public class InputJobsTest {

    /** Carol logged in, in the chat with alice. */
    static ChatHarness chatWithAlice() throws Exception {
        ChatHarness h = loggedIn("carol", "222 2777666555");
        h.key(DOWN);
        // DOWN and FIRE open the first buddy, alice.
        h.key(FIRE);
        return h;
    }

    static ChannelWindow alice(ChatHarness h) throws Exception {
        return (ChannelWindow) ((Hashtable) h.get("chatBoxes")).get("alice");
    }

    /**
     * In a chat '#' goes on from 123 (left by the password) to aăâ, where * puts the tone on the
     * letter before the cursor, and to tel, where a space runs the Telex conversion; left moves the
     * cursor and the right soft key deletes before it. A search on the list types in abc meanwhile.
     */
    @Test
    public void typesInEveryModeOfTheChat() throws Exception {
        ChatHarness h = chatWithAlice();
        try {
            ChannelWindow alice = alice(h);
            h.key('#');
            // The trailing space waits out the multi-tap timeout, so the next '#' doesn't act on
            // the pending letter.
            h.type("222*0 ");
            assertEquals("\u1ea5 ", alice.inputText);
            h.key('#');
            // Two more '#' presses reach tel, passing the mode between.
            h.key('#');
            h.type("8 444 33 33 66 4 7777 0");
            assertEquals("\u1ea5 ti\u1ebfng ", alice.inputText);
            h.key(LEFT);
            h.key(LEFT);
            // After two LEFT moves, the right soft key deletes the letter before the cursor,
            // leaving the cursor at 5.
            h.key(RIGHT_SOFT);
            assertEquals("\u1ea5 ti\u1ebfg ", alice.inputText);
            assertEquals(5, alice.inputCursor);
            for (int i = 0; i < 7; i++)
                h.key(RIGHT_SOFT);
            h.key(LEFT); // to the list: a search types in abc, the case of tel
            h.type("2");
            // The list's search types in abc whatever mode the chat was in.
            assertEquals("a", h.get("filterText"));
        } finally {
            h.stop();
        }
    }

    /**
     * The symbols grid: '*' on the user id and the login menu's Symbols on the password put the
     * chosen symbol at the cursor; in a chat the chat menu's Symbols does.
     */
    @Test
    public void insertsSymbolsAtTheCursor() throws Exception {
        ChatHarness h = new ChatHarness();
        try {
            // Keys typed before the intro is done wouldn't reach the login screen.
            h.waitFor("introDone", true);
            h.type("222 2777666555");
            h.key(LEFT);
            h.key('*');
            h.key(DOWN);
            h.key(RIGHT);
            // From row 0 column 0, one DOWN and one RIGHT select row 1 column 1.
            h.key(FIRE); // row 1 column 1: '@'
            assertEquals("caro@l", h.get("userName"));
            h.key(DOWN);
            h.type("2");
            SmsJobsTest.pick(h, 2);
            h.key(FIRE);
            assertEquals("a.", h.get("password"));
            // Only the last character shows; earlier ones are masked as '*'.
            assertEquals("*.", h.get("maskedPassword"));
        } finally {
            h.stop();
        }
        h = chatWithAlice();
        try {
            h.type("2");
            SmsJobsTest.pick(h, 3);
            h.key(LEFT);
            // LEFT from the first symbol wraps to the last.
            h.key(FIRE); // wraps to the last symbol, a space
            assertEquals("2 ", alice(h).inputText);
            // The grid closes once a symbol is picked.
            assertFalse((Boolean) h.get("symbolPickerOpen"));
        } finally {
            h.stop();
        }
    }

    static void tap(ChatHarness h, int x, int y) {
        h.chat.pointerPressed(x, y);
        h.chat.pointerReleased(x, y);
    }

    /** Taps a cell of the on-screen keypad: columns 0-2, rows 0-4 (row 4 is OK, Close, DEL). */
    static void cell(ChatHarness h, int column, int row) throws Exception {
        int bold = ((Font) h.get("boldFont")).getHeight();
        // The grid starts one bold line above a third of the screen's height; +2 puts the tap
        // inside the cell. For height 320, bold 16 and rowHeight 30, row 4 is at 320/3 - 16 + 120
        // + 2 = 212.
        tap(h, column * (Integer) h.get("columnWidth") + 2,
                h.chat.getHeight() / 3 - bold + row * (Integer) h.get("rowHeight") + 2);
    }

    /**
     * Touch: a tap on the user id opens the keypad editor; Close leaves the field as it was, OK
     * brings the text back. In a chat a tap on the input line edits the draft, where * accents the
     * letter before the cursor, and OK sends it; a tap on the first tab goes back to the list, and
     * the dialog's buttons answer the exit prompt.
     */
    @Test
    public void touchDrivesTheScreensAndTheKeypadEditor() throws Exception {
        ChatHarness h = new ChatHarness();
        int small = ((Font) h.get("smallFont")).getHeight();
        int bold = ((Font) h.get("boldFont")).getHeight();
        try {
            h.waitFor("introDone", true);
            h.paint();
            // Below the header and logo, one small-font label line and 2 px down.
            int idField = (Integer) h.get("headerHeight") + ((Image) h.get("logoImage")).getHeight() + small + 2;
            tap(h, 50, idField);
            h.waitFor("screen", 12);
            cell(h, 1, 0);
            cell(h, 1, 4); // Close
            h.waitFor("screen", 1);
            // Close leaves the field as it was, still empty.
            assertEquals("", h.get("userName"));
            tap(h, 50, idField);
            cell(h, 1, 0);
            cell(h, 1, 0);
            cell(h, 2, 4); // DEL
            cell(h, 2, 0);
            cell(h, 0, 4); // OK
            h.waitFor("screen", 1);
            assertEquals("d", h.get("userName"));
        } finally {
            h.stop();
        }
        h = chatWithAlice();
        try {
            int height = h.chat.getHeight();
            // The input line sits one bold line above the bottom edge.
            tap(h, 50, height - bold - 2);
            h.waitFor("screen", 12);
            cell(h, 1, 0); // 123 is still on from the password
            cell(h, 2, 0);
            cell(h, 2, 3); // # to aăâ
            cell(h, 1, 0);
            cell(h, 0, 3); // * puts the acute on the a
            assertEquals("23\u00e1", h.get("editText"));
            cell(h, 2, 4); // DEL twice
            cell(h, 2, 4);
            cell(h, 0, 4); // OK sends "2"
            until("sent", () -> count("carol] > IMSND:alice,2") == 1);
            // The first tab is at the top left, under one bold line.
            tap(h, 2, bold + 2);
            h.waitFor("activeTab", 1);
            // The bottom-right corner asks to exit, opening the prompt.
            tap(h, h.chat.getWidth() - 2, height - 2);
            assertTrue((Boolean) h.get("dialogShown"));
            h.paint(); // one line of text
            // With one line of text, the dialog is centred vertically, and its No button is at the
            // right.
            tap(h, h.chat.getWidth() - 2, (height - 3 * small) / 2 + small + 10); // No
            assertFalse((Boolean) h.get("dialogShown"));
            assertFalse((Boolean) h.get("exitFlag"));
        } finally {
            h.stop();
        }
    }
}
