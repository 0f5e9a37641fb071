package unnamed;

import static org.junit.Assert.*;
import static unnamed.ChatHarness.*;

import java.util.Vector;

import org.junit.Test;

/** Add nick, buddy requests accepted and rejected, del nick and del group, conferences. */
public class BuddyJobsTest {

    @Test
    public void addNickIsAcceptedOrRejected() throws Exception {
        ChatHarness erin = loggedIn("erin", "3377744466");
        ChatHarness alice = loggedIn("alice", "255544422233");
        try {
            SmsJobsTest.pick(alice, 2); // Add Nick
            alice.waitFor("screen", 7);
            alice.type("#3377744466"); // # : back from digits to small letters
            alice.key(DOWN);
            alice.key(FIRE); // group drop-down
            alice.key(DOWN);
            alice.key(FIRE); // Work
            assertEquals("Work", alice.get("newContactGroup"));
            alice.key(LEFT_SOFT);
            // The server's log shows the request as sent, with the group picked in the drop-down.
            until("BADDN", () -> count("alice] > BADDN:erin,Work") == 1);
            dialog(erin, 7);
            assertTrue(("" + erin.get("dialogMessage")).startsWith("alice ")); // Vietnamese: "... add your nick"
            erin.key(FIRE); // accept
            until("BACPT", () -> count("erin] > BACPT:alice") == 1);
            // Accepting opens erin's own Add Nick screen with alice's name filled in, so the
            // buddyship is asked both ways; the group is left at its default.
            erin.waitFor("screen", 7);
            assertEquals("alice", erin.get("newContactName"));
            erin.key(LEFT_SOFT);
            until("BADDN", () -> count("erin] > BADDN:alice,Friends") == 1);
            // erin's request now reaches alice; rejecting it sends BREJT, and erin gets the ALERT.
            dialog(alice, 7);
            alice.key(RIGHT_SOFT); // reject
            until("BREJT", () -> count("alice] > BREJT:erin,alice,") == 1);
            until("ALERT", () -> count("erin] < ALERT:alice rejected your buddy request") == 1);
        } finally {
            alice.stop();
            erin.stop();
        }
        // The space in the keys waits out the multi-tap timeout, so two presses of the same key
        // give two letters.
        ChatHarness gina = loggedIn("gina", "4 444662");
        try {
            SmsJobsTest.pick(gina, 2);
            gina.waitFor("screen", 7);
            gina.key(DOWN);
            gina.key(FIRE); // the drop-down: the six groups fit under it on the screen's height
            gina.paint();
            // currentGroup holds the last row drawn once painted, so all six groups must fit under
            // the drop-down.
            assertEquals("F", ((EntryList) gina.get("currentGroup")).label); // the last row drawn
        } finally {
            gina.stop();
        }
    }

    /** Add Nick with the name typed on the keypad, in the default group. */
    static void addNick(ChatHarness h, String keys) throws Exception {
        // Index 2 of the list menu is Add Nick, as in the test above.
        SmsJobsTest.pick(h, 2);
        h.waitFor("screen", 7);
        h.type(keys);
        h.key(LEFT_SOFT);
        // Returns only once the list is back, so the next call starts from the list.
        h.waitFor("screen", 2);
    }

    @Test
    public void delNickAndDelGroup() throws Exception {
        ChatHarness erin = loggedIn("erin", "3377744466");
        try {
            addNick(erin, "#2266622");
            addNick(erin, " 222 2777666555");
            // Only carol's request is awaited, since it is sent after bob's.
            until("BADDN", () -> count("erin] > BADDN:carol,Friends") == 1);
            erin.paint(); // rows: [Friends] bob carol
            // DOWN moves from the header to bob, so menu index 3 reads as Del Nick; on a header
            // row it reads as Del Group.
            erin.key(DOWN);
            SmsJobsTest.pick(erin, 3); // Del Nick: bob
            // The two confirmations differ by dialog type: 3 for a buddy, 5 for a group.
            dialog(erin, 3);
            erin.key(FIRE);
            until("BDELN bob", () -> count("erin] > BDELN:bob,Friends") == 1);
            erin.paint();
            erin.key(UP);
            SmsJobsTest.pick(erin, 3); // Del Group: Friends
            dialog(erin, 5);
            erin.key(FIRE);
            // Deleting the group sends one BDELN for each buddy still in it, here only carol; then
            // no groups remain.
            until("BDELN carol", () -> count("erin] > BDELN:carol,Friends") == 1);
            assertEquals(0, ((Vector) erin.get("groups")).size());
        } finally {
            erin.stop();
        }
    }

    /** Waits for a dialog of the type to show. */
    static void dialog(ChatHarness h, int type) throws Exception {
        h.waitFor("dialogType", type);
        h.waitFor("dialogShown", true);
    }

    /** The lines of a conference tab, found through the room id's alias. */
    static Vector lines(ChatHarness h, String room) throws Exception {
        // joinedRooms maps the room id to a tab key, and chatBoxes maps that key to the window;
        // the room id itself is no key of chatBoxes.
        Object tab = ((java.util.Hashtable) h.get("joinedRooms")).get(room);
        return ((ChannelWindow) ((java.util.Hashtable) h.get("chatBoxes")).get(tab)).lines;
    }

    @Test
    public void conference() throws Exception {
        ChatHarness bob = loggedIn("bob", "2266622"), carol = loggedIn("carol", "222 2777666555");
        ChatHarness erin = loggedIn("erin", "3377744466"), alice = loggedIn("alice", "255544422233");
        try {
            SmsJobsTest.pick(alice, 2); // Add Nick: erin in a new group
            alice.waitFor("screen", 7);
            alice.type("#3377744466");
            alice.key(DOWN);
            alice.type("725557777");
            alice.key(LEFT_SOFT);
            dialog(erin, 7);
            erin.key(RIGHT_SOFT); // reject: the server's lists stay as they were, alice's list keeps erin
            until("ALERT", () -> count("alice] < ALERT:erin rejected your buddy request") == 1);
            SmsJobsTest.pick(alice, 8); // Conference
            alice.waitFor("screen", 10);
            alice.paint();
            alice.key(FIRE); // the Friends group: bob and carol
            alice.key(LEFT_SOFT);
            // The room id starts with the inviter's name and a dash, so the count matches whatever
            // follows.
            until("CONFN", () -> count("alice] > CONFN:alice-") == 1);
            dialog(bob, 8);
            dialog(carol, 8);
            // carol's tab for the room exists before she answers; declining removes it again.
            carol.waitFor("tabCount", 2); // the room's tab
            // The room id is read from the invite bob got, since the server makes it.
            String room = "" + bob.get("inviteRoomId");
            bob.key(FIRE); // accept
            carol.key(RIGHT_SOFT); // decline
            until("CDECL", () -> count("alice] < CDECL:carol," + room) == 1);
            carol.waitFor("tabCount", 1); // the declined room's tab is gone
            until("CJOIN", () -> count("alice] < CJOIN:bob," + room) == 1);
            bob.key(RIGHT); // the room's tab
            bob.type("#44 444");
            bob.key(FIRE);
            until("CTEXT", () -> count("alice] < CTEXT:" + room + ",bob,hi") == 1);
            alice.key(RIGHT);
            SmsJobsTest.pick(alice, 2); // Room
            dialog(alice, 9);
            assertEquals("Room: alice, bob", alice.get("dialogMessage"));
            alice.key(FIRE);
            SmsJobsTest.pick(alice, 3); // Invite
            alice.waitFor("screen", 10);
            // Six DOWN presses from the top reach erin, on the seventh row, in the group the Add
            // Nick above created.
            for (int row = 0; row < 6; row++)
                alice.key(DOWN); // rows: [Friends] bob carol [Work] dave [pals] erin
            alice.key(FIRE); // erin, added in this session
            alice.key(LEFT_SOFT);
            dialog(erin, 8);
            erin.key(FIRE);
            until("CJOIN erin", () -> count("bob] < CJOIN:erin," + room) == 1);
            SmsJobsTest.pick(bob, 5); // Close: leaves the room
            until("CLEAV", () -> count("erin] < CLEAV:bob," + room) == 1);
            // The expected leave line is built from the program's own label, so the test doesn't
            // depend on its wording.
            String left = "-1bob" + ((String[]) alice.get("leaveRoomLabels"))[0] + " ";
            until("bob left", () -> {
                try {
                    // lines throws checked exceptions, which a BooleanSupplier can't, so they are
                    // wrapped.
                    return lines(alice, room).contains(left) && lines(alice, room).contains("-1bob: hi ");
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
        } finally {
            alice.stop();
            bob.stop();
            carol.stop();
            erin.stop();
        }
    }
}
