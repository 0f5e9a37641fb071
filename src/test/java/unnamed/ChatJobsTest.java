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
    static final String ALICE = "255544422233", BOB = "2266622", CAROL = "222 2777666555";

    /**
     * Logs a user in (keypad keys; the password is the name and "1") and accepts the activation
     * dialog and refuses the intro dialog, as SmsJobsTest.activated() does for alice.
     */
    static ChatHarness loggedIn(String name, String keys) throws Exception {
        int lists = count(name + "] < ONLST");
        ChatHarness h = new ChatHarness();
        h.login(keys, keys + "##1");
        h.waitFor("dialogType", 11);
        h.key(RIGHT_SOFT);
        h.waitFor("dialogShown", true);
        h.key(FIRE);
        h.waitFor("dialogType", 10);
        h.key(RIGHT_SOFT);
        until("lists", () -> count(name + "] < ONLST") == lists + 1);
        Thread.sleep(300);
        h.paint();
        return h;
    }

    /** The lines of a chat window, "" while it has none. */
    static String lines(ChatHarness h, String window) {
        try {
            ChannelWindow w = (ChannelWindow) ((Hashtable) h.get("chatBoxes")).get(window);
            return w == null ? "" : w.lines.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The list comes once though the client asks for it (FLUSH); a group collapses; search. */
    @Test
    public void buddyListGroupsOnlineViewAndSearch() throws Exception {
        ChatHarness.clearStore();
        ChatHarness a = loggedIn("alice", ALICE);
        try {
            Vector groups = (Vector) a.get("groups");
            assertEquals(2, groups.size());
            EntryList friends = (EntryList) groups.elementAt(0);
            assertEquals(2, friends.items.size());
            assertEquals("dave", ((ServerInfo) ((EntryList) groups.elementAt(1)).items.elementAt(0)).name);
            assertEquals("", ((ServerInfo) ((EntryList) groups.elementAt(1)).items.elementAt(0)).address);
            a.key(FIRE); // the Friends header
            assertFalse(friends.enabled);
            a.key(FIRE);
            assertTrue(friends.enabled);
            pick(a, 0); // View online offline
            assertEquals(true, a.get("hideSystemMessages"));
            pick(a, 0);
            assertEquals(false, a.get("hideSystemMessages"));
            // a search typed after a chat in a Vietnamese input mode
            a.key(DOWN);
            a.key(FIRE); // bob
            a.waitFor("viewMode", 2);
            a.type("#");
            assertEquals("4", "" + a.get("inputMode"));
            a.key(LEFT);
            a.type("22");
            EntryList found = (EntryList) ((Vector) a.get("groups")).elementAt(0);
            assertEquals(1, found.items.size());
            assertEquals("bob", ((ServerInfo) found.items.elementAt(0)).name);
        } finally {
            a.stop();
        }
    }
}
