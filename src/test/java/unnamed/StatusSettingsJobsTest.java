/*
 * Checks status changes, the settings screen, help and about by driving the client through
 * ChatHarness with key presses and typed text and reading its fields by name. Status tests log
 * alice in through SmsJobsTest.activated and confirm what the server relayed, either from a second
 * client's buddy groups or by counting server log entries shaped "[id user] > line" for lines a
 * client sent and "<" for lines sent to it. Settings and the custom status text are checked across
 * a stop and a fresh ChatHarness.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.ChatHarness.*;
import static unnamed.SmsJobsTest.pick;

import java.util.Vector;


import org.junit.Before;
import org.junit.Test;

/** Change status, settings, help and about. */
public class StatusSettingsJobsTest {

    @Before
    public void clear() {
        // Values saved by one test can be read back by a later ChatHarness, so each test starts
        // from this call.
        ChatHarness.clearStore();
    }

    /** The first entry of a buddy in a buddy list (an empty one if none). */
    static Contact entry(Vector groups, String name) {
        // Scans groups in order and returns the first match, so a buddy listed in two groups is
        // read from the first group.
        for (Object group : groups)
            for (Object entry : ((EntryList) group).items)
                if (name.equals(((Contact) entry).name))
                    return (Contact) entry;
        // A blank Contact rather than null lets the until lambdas read status and description
        // before alice appears.
        return new Contact();
    }

    @Test
    public void changesStatusBuddiesSeeItAndTheCustomTextIsSentAgainAtTheNextLogin() throws Exception {
        // A second client, logged in before alice, whose groups show what the server relays about
        // her.
        ChatHarness bob = new ChatHarness();
        ChatHarness h = null;
        try {
            bob.login("2266622", "2266622##1");
            bob.waitFor("screen", 2);
            h = SmsJobsTest.activated();
            pick(h, 4); // Change status
            h.waitFor("screen", 6);
            h.key(RIGHT); // Busy
            h.key(LEFT_SOFT);
            Vector groups = (Vector) bob.get("groups");
            // Polled because the presence line reaches bob on his own connection; 2 is the status
            // code the server sends for Busy.
            until("bob sees busy", () -> entry(groups, "alice").status == 2);
            pick(h, 4);
            for (int i = 0; i < 8; i++)
                h.key(RIGHT); // Custom
            h.key(DOWN);
            h.type("#####44 444"); // abc mode, "hi"
            h.key(DOWN);
            // With the Busy box ticked the custom text goes out as STATS:10,hi,true, which buddies
            // see as code 2 with the text.
            h.key(FIRE); // Busy box
            h.key(LEFT_SOFT);
            assertEquals("2", "" + h.get("screen"));
            until("bob sees the text", () -> "hi".equals(entry(groups, "alice").description));
            assertEquals("alice] > STATS:10,hi,true", 1, count("alice] > STATS:10,hi,true"));
            h.stop();
            // Counts taken after alice stops, so the next login is measured against everything
            // sent before it; the re-sent status carries false.
            int sent = count("alice] > STATS:10,hi,false"), lists = count("alice] < ONLST");
            h = new ChatHarness();
            // The new client holds the text before logging in, so it was stored, not only sent.
            assertEquals("hi", h.get("customStatusText"));
            h.login("255544422233", "255544422233##1");
            // The server sends one ONLST per login, so exactly one more shows this is the single
            // new login.
            until("sent again", () -> count("alice] > STATS:10,hi,false") > sent && count("alice] < ONLST") == lists + 1);
        } finally {
            bob.stop();
            // h stays null if bob's login or alice's activation failed.
            if (h != null)
                h.stop();
        }
    }

    /** Cancel keeps the status; OK in the phone's own text box fills the message row; Del deletes. */
    @Test
    public void statusCancelAndThePhonesTextBox() throws Exception {
        ChatHarness h = SmsJobsTest.activated();
        try {
            pick(h, 4); // Change status
            h.paint();
            h.key(RIGHT); // Busy
            h.key(RIGHT_SOFT); // Cancel
            // Cancel must return to screen 2 with presetIndex still 0, so the Busy choice was
            // dropped.
            assertEquals("2 0", h.get("screen") + " " + h.get("presetIndex"));
            pick(h, 4);
            h.paint();
            h.key(DOWN);
            h.key(FIRE); // an empty message row opens the phone's text box
            h.answerForm("away");
            // The cursor at 4 sits after the last of the four letters of "away".
            assertEquals("away 4", h.get("customStatusText") + " " + h.get("statusCursor"));
            h.key(RIGHT_SOFT); // Del
            h.key(LEFT_SOFT);
            // Del removed the last letter, so OK sends "awa" as a non-busy custom status.
            until("sent", () -> count("alice] > STATS:10,awa,false") == 1);
        } finally {
            h.stop();
        }
    }

    @Test
    public void settingsAreSavedAndReadBackAtTheNextStartAndCloseDiscardsThem() throws Exception {
        ChatHarness h = new ChatHarness();
        h.waitFor("screen", 1);
        pick(h, 3); // Setting
        h.key(RIGHT); // skin Violet
        h.key(DOWN);
        h.key(RIGHT); // English
        h.key(RIGHT_SOFT); // Close: nothing kept
        // Close after two changes leaves languageIndex and theme at 1.
        assertEquals("1", "" + h.get("languageIndex"));
        assertEquals("1", "" + h.get("theme"));
        pick(h, 3);
        // Each of the six rows is stepped once right, then the cursor moves down to the next row.
        for (int i = 0; i < 6; i++) {
            h.key(RIGHT); // Violet, English, no sound, no vibrate, normal speed, small avatar
            h.key(DOWN);
        }
        h.key(LEFT_SOFT); // OK
        h.waitFor("screen", 1);
        h.stop();
        // A fresh harness proves the values below were read back from storage, not kept in memory.
        h = new ChatHarness();
        try {
            assertEquals("[2, 2, 2, 2, 2, 2, 2]", java.util.Arrays.toString((int[]) h.get("settingChoices")));
            assertEquals(false, h.get("soundOn"));
            assertEquals(false, h.get("vibrateOn"));
            assertEquals(800, h.get("keyRepeatDelay"));
            assertEquals("2", "" + h.get("avatarSize"));
            // The presets now come in English because the language row was switched.
            assertEquals("Busy", ((String[]) h.get("presets"))[1]);
            h.waitFor("screen", 1);
            h.paint();
            assertEquals("Login", h.get("title"));
        } finally {
            h.stop();
        }
    }

    @Test
    public void helpTopicsAndAboutInBothLanguages() throws Exception {
        ChatHarness h = new ChatHarness();
        try {
            h.waitFor("screen", 1);
            // Index 0 holds the start-up language and 1 the other; each pass ends by switching
            // language, so the second pass expects English.
            String[] titles = { "Tr\u1ee3 gi\u00fap", "Help" }, topics = { "Ch\u1ee9c n\u0103ng t\u00ecm ki\u1ebfm", "Searching" };
            String[] about = { "Gi\u1edbi thi\u1ec7u", "About" };
            for (int language = 0; language < 2; language++) {
                pick(h, 6); // Help
                h.waitFor("screen", 11);
                h.paint();
                assertEquals(titles[language], h.get("title"));
                // Three steps down select the fourth help topic, whose title is checked.
                for (int i = 0; i < 3; i++)
                    h.key(DOWN);
                h.key(FIRE);
                h.paint();
                assertEquals(topics[language], h.get("title"));
                assertFalse(((Vector) h.get("helpLines")).isEmpty());
                // Back from the topic, up three rows, then back again to screen 1.
                h.key(RIGHT_SOFT);
                h.key(UP);
                h.key(UP);
                h.key(UP);
                h.key(RIGHT_SOFT);
                h.waitFor("screen", 1);
                pick(h, 4); // About
                h.waitFor("screen", 4);
                h.paint();
                assertEquals(about[language], h.get("title"));
                h.key(RIGHT_SOFT);
                h.waitFor("screen", 1);
                // Down to the language row, one step right flips it, and OK saves it for the next
                // pass.
                pick(h, 3); // Setting: the other language
                h.key(DOWN);
                h.key(RIGHT);
                h.key(LEFT_SOFT);
            }
        } finally {
            h.stop();
        }
    }
}
