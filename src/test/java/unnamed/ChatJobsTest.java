package unnamed;

import static org.junit.Assert.*;
import static unnamed.ChatHarness.*;
import static unnamed.SmsJobsTest.pick;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Buddy list, presence, 1:1 chat, emoticons, buzz and avatars, with two programs logged in. */
public class ChatJobsTest {
    /**
     * Keypad sequences for the names; a space separates two letters on the same key.
     */
    static final String ALICE = "255544422233", BOB = "2266622", CAROL = "222 2777666555", FRANK = "33377726655";

    /** The lines of a chat window, "" while it has none. */
    static String lines(ChatHarness h, String window) {
        try {
            ChannelWindow w = (ChannelWindow) ((Hashtable) h.get("chatBoxes")).get(window);
            // A Vector's text lists all its lines, so contains finds a text in any of them.
            return w == null ? "" : w.lines.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The list comes once a login, though the client sends FLUSH; a group collapses; the online view; search. */
    @Test
    public void buddyListGroupsOnlineViewAndSearch() throws Exception {
        ChatHarness.clearStore();
        ChatHarness a = loggedIn("alice", ALICE);
        try {
            Vector groups = (Vector) a.get("groups");
            // The server gives alice two groups: Friends with two buddies, then one holding dave
            // with no address.
            assertEquals(2, groups.size());
            EntryList friends = (EntryList) groups.elementAt(0);
            assertEquals(2, friends.items.size());
            assertEquals("dave", ((Contact) ((EntryList) groups.elementAt(1)).items.elementAt(0)).name);
            assertEquals("", ((Contact) ((EntryList) groups.elementAt(1)).items.elementAt(0)).address);
            // FIRE on a group header toggles its enabled flag.
            a.key(FIRE); // the Friends header
            assertFalse(friends.enabled);
            a.key(FIRE);
            assertTrue(friends.enabled);
            pick(a, 0); // View online offline
            assertEquals(true, a.get("hideOffline"));
            pick(a, 0);
            assertEquals(false, a.get("hideOffline"));
            // a search typed after a chat in a Vietnamese input mode
            a.key(DOWN);
            a.key(FIRE); // bob
            a.waitFor("activeTab", 2);
            a.type("#");
            // One '#' from the digit mode the login left gives input mode 4.
            assertEquals("4", "" + a.get("inputMode"));
            // LEFT goes from the chat tab back to the list, where typing filters it.
            a.key(LEFT);
            a.type("22");
            // While filtering, the groups Vector holds the matches, here only bob; the Friends
            // group itself keeps both buddies.
            EntryList found = (EntryList) ((Vector) a.get("groups")).elementAt(0);
            assertEquals(1, found.items.size());
            assertEquals("bob", ((Contact) found.items.elementAt(0)).name);
            assertEquals(2, friends.items.size()); // FLUSH brought no second list
        } finally {
            a.stop();
        }
    }

    /** A buddy's status change shows in the list and the ticker; so does its logout. */
    @Test
    public void aBuddysStatusAndLogoutShowInTheList() throws Exception {
        ChatHarness a = loggedIn("alice", ALICE), b = loggedIn("bob", BOB);
        try {
            Contact bob = a.chat.findEntry("bob");
            until("bob online", () -> bob.status == 1);
            pick(b, 4); // Change status
            b.waitFor("screen", 6);
            b.key(RIGHT); // Busy
            b.key(LEFT_SOFT);
            until("bob busy", () -> bob.status == 2);
            // alertText holds the buddy's name shown in the ticker.
            assertEquals("bob", a.get("alertText"));
            b.waitFor("screen", 2);
            b.key(RIGHT_SOFT); // Exit
            b.key(LEFT_SOFT);
            until("bob offline", () -> bob.status == 12);
        } finally {
            a.stop();
            b.stop();
        }
    }

    /** Both ways; the chatting list; closing a tab; a message to an offline buddy waits for its login. */
    @Test
    public void chatBothWaysAndAMessageKeptForTheNextLogin() throws Exception {
        ChatHarness a = loggedIn("alice", ALICE), b = loggedIn("bob", BOB);
        ChatHarness c = null;
        try {
            a.key(DOWN);
            a.key(FIRE); // bob
            a.waitFor("activeTab", 2);
            a.type("42"); // digit mode, as the login left it
            a.key(FIRE);
            until("bob gets it", () -> lines(b, "alice").contains("42"));
            b.key(RIGHT); // the new tab
            b.waitFor("activeTab", 2);
            b.type("24");
            b.key(FIRE);
            until("alice gets it", () -> lines(a, "bob").contains("24"));
            a.key(DOWN); // the end of the conversation: out of reading
            a.key(DOWN);
            a.waitFor("screen", 13);
            a.key(FIRE);
            a.waitFor("screen", 2);
            a.key(RIGHT_SOFT); // Close
            a.waitFor("activeTab", 1);
            // Close removes the window from chatBoxes, not only its tab.
            assertNull(((Hashtable) a.get("chatBoxes")).get("bob"));
            a.key(DOWN);
            a.key(FIRE); // carol, offline
            a.type("7");
            a.key(FIRE);
            // carol logs in only after the message is sent, so it reaches her only if the server
            // keeps it.
            c = loggedIn("carol", CAROL);
            // An effectively final copy for the lambda, since c is reassigned.
            ChatHarness carol = c;
            until("carol gets it", () -> lines(carol, "alice").contains("7"));
        } finally {
            a.stop();
            b.stop();
            if (c != null)
                c.stop();
        }
    }

    /** The chat menu: an emoticon's code is sent; Buzz shows "Buzz!!!" on the other side. */
    @Test
    public void emoticonAndBuzzFromTheChatMenu() throws Exception {
        ChatHarness a = loggedIn("alice", ALICE), b = loggedIn("bob", BOB);
        try {
            a.key(DOWN);
            a.key(FIRE); // bob
            a.waitFor("activeTab", 2);
            pick(a, 1); // Emoticons
            a.key(FIRE); // the first one
            // The first FIRE picks the emoticon into the input; the second sends it.
            a.key(FIRE);
            until("bob gets it", () -> lines(b, "alice").contains(":)"));
            pick(a, 2); // Buzz
            until("bob is buzzed", () -> lines(b, "alice").contains("Buzz!!!"));
        } finally {
            a.stop();
            b.stop();
        }
    }

    /** With an avatar size set, opening a chat fetches the buddy's picture and decodes it. */
    @Test
    public void avatarAtTheSizeTheSettingsChoose() throws Exception {
        ChatHarness a = loggedIn("alice", ALICE);
        try {
            pick(a, 10); // Settings
            a.waitFor("screen", 5);
            // Five DOWN presses reach the Avatar row of Settings.
            for (int i = 0; i < 5; i++)
                a.key(DOWN);
            a.key(RIGHT); // Avatar: Small
            a.key(LEFT_SOFT);
            a.waitFor("avatarSize", 2);
            a.waitFor("screen", 2);
            a.key(DOWN);
            a.key(FIRE); // bob
            Hashtable images = (Hashtable) a.get("avatarCache");
            // The picture is fetched when the chat opens; height 24 is the Small size chosen.
            until("bob's picture", () -> ((Image) images.get("bob")).getHeight() == 24);
        } finally {
            a.stop();
        }
    }

    /** A list longer than the screen: the selection stops at the last row, the list moves, then wraps. */
    @Test
    public void aLongListScrollsAndWraps() throws Exception {
        ChatHarness f = loggedIn("frank", FRANK);
        try {
            // Rows that fit on the screen; the list must hold more for the test to scroll.
            int rows = (Integer) f.get("visibleItemCount");
            for (int i = 1; i < rows; i++) {
                f.key(DOWN);
                // Painting lays out the rows, which the next key relies on.
                f.paint();
            }
            assertEquals(rows - 1, f.get("selectedRow"));
            f.key(DOWN);
            f.paint();
            assertEquals(rows - 1, f.get("selectedRow"));
            assertEquals(-1, f.get("scrollOffset"));
            // 14 rows in all; the presses go on until the selection wraps to the first row with no
            // scroll.
            for (int i = rows; i < 14; i++) { // 2 groups, 12 buddies
                f.key(DOWN);
                f.paint();
            }
            assertEquals(0, f.get("selectedRow"));
            assertEquals(0, f.get("scrollOffset"));
        } finally {
            f.stop();
        }
    }
}
