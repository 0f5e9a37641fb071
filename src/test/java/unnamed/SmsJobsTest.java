package unnamed;

import static org.junit.Assert.*;
import static unnamed.ChatHarness.*;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import chatserver.ChatServer;

/** SMS features, activation, bug report and download. */
public class SmsJobsTest {
    /**
     * The emulator's list of sent SMS, shared across tests. It is cleared with the store and
     * REQUESTS so each test sees only its own messages.
     */
    static final List<String[]> SENT = org.microemu.cldc.sms.Connection.SENT;

    @Before
    public void clear() {
        ChatHarness.clearStore();
        SENT.clear();
        MicroEmu.REQUESTS.clear();
    }

    static String last() {
        // Each entry is number then text; the list must not be empty.
        String[] sms = SENT.get(SENT.size() - 1);
        return sms[0] + " " + sms[1];
    }

    /** Opens the menu of the left soft key and picks its item. */
    static void pick(ChatHarness h, int item) {
        h.key(LEFT_SOFT);
        // The item index is zero-based: the number of DOWN presses.
        for (int i = 0; i < item; i++)
            h.key(DOWN);
        h.key(FIRE);
    }

    /** Alice logged in; accepting the activation dialog sent its SMS. */
    static ChatHarness activated() throws Exception {
        ChatHarness h = loggedIn("alice", "255544422233");
        assertEquals("8733 ACT alice", last());
        return h;
    }

    @Test
    public void invitesAFriendFromTheLoginMenuButNotAnEmptyNumber() throws Exception {
        ChatHarness h = new ChatHarness();
        try {
            h.waitFor("screen", 1);
            pick(h, 0); // Invite friends
            h.type("0905551234");
            pick(h, 1); // Send
            assertEquals("8233 YH 0905551234", last());
            h.waitFor("screen", 1);
            pick(h, 0);
            // Twelve RIGHT_SOFT presses leave the number field empty; sending then must add
            // nothing, so SENT stays at one.
            for (int i = 0; i < 12; i++)
                h.key(RIGHT_SOFT);
            pick(h, 1);
            assertEquals(1, SENT.size());
        } finally {
            h.stop();
        }
    }

    @Test
    public void activationSmsThenInviteAndSendForListWithTheServersSettings() throws Exception {
        ChatHarness h = activated();
        try {
            h.waitFor("smsKeyword", "INV");
            pick(h, 6); // Invite friends
            h.waitFor("screen", 3);
            h.type("0912345678");
            pick(h, 1); // Send
            assertEquals("8233 INV 0912345678", last());
            // Counted first so the wait needs exactly one more FLUSH.
            int flushes = count("alice] > FLUSH");
            pick(h, 6);
            pick(h, 2); // Send for list
            until("FLUSH", () -> count("alice] > FLUSH") == flushes + 1);
            assertEquals(2, SENT.size());
            h.waitFor("screen", 2);
        } finally {
            h.stop();
        }
    }

    @Test
    public void aPaidAccountGetsNoActivationDialog() throws Exception {
        ChatHarness.server();
        ChatServer paid = new ChatServer(0, 0, "stubs/accounts.txt");
        paid.start();
        paid.markPaid("alice");
        // The client reads its hello port from this property. It is pointed at the paid server and
        // restored in finally.
        String port = System.getProperty("calrarel.socket.port.9009");
        System.setProperty("calrarel.socket.port.9009", "" + paid.helloPort());
        ChatHarness h = new ChatHarness();
        try {
            h.login("255544422233", "255544422233##1");
            h.waitFor("activated", true);
            h.waitFor("dialogShown", false); // the "activated" line closes the intro dialog
            h.waitFor("loginSmsCommand", "ACT"); // set just after "activated"
            assertEquals("2", "" + h.get("screen"));
            assertTrue(SENT.isEmpty());
        } finally {
            h.stop();
            paid.stop();
            System.setProperty("calrarel.socket.port.9009", port);
        }
    }

    @Test
    public void reportsABugOverSmsAndOverInternet() throws Exception {
        ChatHarness h = new ChatHarness();
        try {
            h.waitFor("screen", 1);
            pick(h, 5);
            // Twenty-six digits: 26 LEFT presses reach the start, then 27 RIGHT_SOFT presses
            // delete all 26 and close.
            h.type("23456789234567892345678923"); // wider than the field
            for (int i = 0; i < 26; i++)
                h.key(LEFT); // into the hidden start
            h.paint();
            assertEquals("the frame ends with the soft keys", ((String[]) h.get("okLabels"))[0], h.get("leftSoftLabel"));
            for (int i = 0; i <= 26; i++)
                h.key(RIGHT_SOFT); // deletes it all, then closes
            // Pass 0 sends the report over SMS, pass 1 over the Internet.
            for (int over = 0; over < 2; over++) {
                pick(h, 5); // Report bugs
                h.waitFor("reportEditing", true);
                h.type("555666444 ");
                pick(h, over); // Send over SMS, Send over Internet
            }
            String phone = PlatformKeys.getInstance().getPlatformInfo(), version = "" + h.get("appVersion");
            assertEquals("8033 AA LOI [" + version + "][null]" + phone + ":loi", last());
            // The Internet report goes through platformRequest, so it is read from
            // MicroEmu.REQUESTS.
            assertEquals("http://bugreport.example/index.php?phone=" + phone + "&bug=[null]loi&ver=" + version,
                    MicroEmu.REQUESTS.get(0));
        } finally {
            h.stop();
        }
    }

    /**
     * Download hands the tab's offered post to the SMS service; no line in the tree fills the post,
     * so the test offers one. A body with "<p>" asks for a text, sent with the slot details.
     */
    @Test
    public void downloadSendsTheOfferedPost() throws Exception {
        ChatHarness h = activated();
        try {
            h.key(DOWN);
            h.key(FIRE); // open bob
            ChannelWindow bob = (ChannelWindow) ((Hashtable) h.get("chatBoxes")).get("bob");
            // Download is used only after the slot details have arrived.
            until("slot details", () -> "8233".equals(bob.info.description));
            pick(h, 0); // Download: no post, nothing sent
            // Still only the activation SMS.
            assertEquals(1, SENT.size());
            bob.pendingPost.recipient = "bob";
            bob.pendingPost.number = "8111";
            bob.pendingPost.body = "GAME 7";
            pick(h, 0);
            assertEquals("8111 GAME 7", last());
            // A body with "<p>" opens text input; the typed text goes to 8233 as MSG.
            bob.pendingPost.body = "GAME<p>";
            pick(h, 0);
            h.waitFor("smsInputMode", true);
            h.type("2012");
            h.key(LEFT_SOFT); // Send
            assertEquals("8233 MSG 2012", last());
        } finally {
            h.stop();
        }
    }
}
