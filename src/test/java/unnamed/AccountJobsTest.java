package unnamed;

import static org.junit.Assert.*;
import static unnamed.ChatHarness.*;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;


import org.junit.Before;
import org.junit.Test;

import chatserver.ChatServer;

/** Start, log in, remember the account, log out, exit, the login errors and the phone's text input. */
public class AccountJobsTest {
    /**
     * Keypad key sequences: ERIN types the name erin, as the counted LOGIN line of the
     * invisible-login test shows; BOB is the account logged in elsewhere as bob.
     */
    static final String ERIN = "3377744466", BOB = "2266622";

    @Before
    public void clear() throws Exception {
        ChatHarness.clearStore();
        ChatHarness.server();
    }

    /** The first text of a label pair (the program starts in Vietnamese). */
    static String label(ChatHarness h, String labels) throws Exception {
        return ((String[]) h.get(labels))[0];
    }

    /** Logs a user in from another device: the handshake and the login line over plain sockets. */
    static Socket loginElsewhere(String user, String password) throws Exception {
        StringBuilder reply = new StringBuilder();
        try (Socket hello = new Socket("127.0.0.1", server().helloPort())) {
            hello.getOutputStream().write("HELLO:s\r\n".getBytes());
            InputStream in = hello.getInputStream();
            // Reads the handshake reply until the stream ends or a byte of value 3 or less
            // arrives; the text after its last comma is the session port.
            for (int b; (b = in.read()) > 3;)
                reply.append((char) b);
        }
        Socket session = new Socket("127.0.0.1", Integer.parseInt(reply.substring(reply.lastIndexOf(",") + 1)));
        OutputStream out = session.getOutputStream();
        // The third field is the invisible flag, false here; the caller closes the returned
        // socket.
        out.write(("LOGIN:" + user + "," + password + ",false,x,x,NA:NA[]\n").getBytes());
        return session;
    }

    @Test
    public void startsOnTheIntroThenTheLoginScreenWhoseMenuExits() throws Exception {
        ChatHarness h = new ChatHarness();
        assertEquals("0", "" + h.get("screen"));
        h.waitFor("screen", 1);
        h.key(LEFT_SOFT);
        assertEquals(8, ((String[]) h.get("activeCommands")).length);
        h.key(UP); // wraps to Exit
        h.key(FIRE);
        assertEquals(label(h, "exitPrompt"), h.get("dialogMessage"));
        h.key(FIRE);
        assertEquals(Boolean.TRUE, h.get("exitFlag"));
    }

    @Test
    public void logsInInvisibleAndOnlyARememberedAccountFillsTheNextStart() throws Exception {
        // Taken first because the log holds lines of all earlier tests; the true field is the
        // invisible flag set below.
        int logins = count("> LOGIN:erin,erin1,true,");
        ChatHarness h = new ChatHarness();
        h.waitFor("screen", 1);
        h.type(ERIN);
        h.key(DOWN);
        // The trailing space waits out the multi-tap timeout; five masked characters match the
        // five letters of erin1.
        h.type(ERIN + "##1 ");
        assertEquals("*****", h.get("maskedPassword"));
        for (int i = 0; i < 3; i++) {
            h.key(DOWN);
            h.key(FIRE); // Invisible, Remember me, the login button
        }
        h.waitFor("screen", 2);
        assertEquals(logins + 1, count("> LOGIN:erin,erin1,true,"));
        h.stop();
        // Built without clearing the store, so it reads the account the first login remembered.
        h = new ChatHarness();
        assertEquals("erin erin1 true true", h.get("userName") + " " + h.get("password") + " "
                + h.get("invisibleLogin") + " " + h.get("rememberAccount"));
        h.waitFor("screen", 1);
        // Three moves down reach the Remember me box of the filled form; fire clears it before the
        // login button.
        for (int i = 0; i < 3; i++)
            h.key(DOWN);
        h.key(FIRE); // Remember me off
        h.key(DOWN);
        h.key(FIRE);
        until("second login", () -> count("> LOGIN:erin,erin1,true,") == logins + 2);
        h.stop();
        h = new ChatHarness();
        assertEquals(" ", h.get("userName") + " " + h.get("password"));
        h.stop();
    }

    @Test
    public void refusedLoginsShowTheirReasonOverTheForm() throws Exception {
        // Each case holds the user keys, the password keys and the label field whose first text
        // the refusal dialog must show.
        String[][] cases = { { "299", "299", "invalidUserLabels" }, { BOB, "299", "wrongPasswordLabels" },
                { "3288833", "3288833##1", "accountLockedLabels" } };
        for (String[] c : cases) {
            ChatHarness h = new ChatHarness();
            h.login(c[0], c[1]);
            h.waitFor("dialogMessage", label(h, c[2]));
            h.waitFor("screen", 1);
            assertEquals(Boolean.TRUE, h.get("syncing")); // the form is drawn under the dialog
            h.key(FIRE);
            h.waitFor("dialogShown", false);
            h.stop();
        }
        // Empty fields: the program itself stays on the login screen and sends nothing.
        int logins = count("> LOGIN:");
        ChatHarness h = new ChatHarness();
        h.login("", "");
        // Blank fields request no connection, so the screen stays 1 and the LOGIN count does not
        // move.
        h.waitFor("connectRequested", false);
        assertEquals("1", "" + h.get("screen"));
        assertEquals(logins, count("> LOGIN:"));
        h.stop();
    }

    @Test
    public void aLoginFromAnotherDeviceEndsTheSessionWithItsReason() throws Exception {
        ChatHarness h = new ChatHarness();
        h.login(BOB, BOB + "##1");
        h.waitFor("screen", 2);
        h.waitFor("syncing", false); // the buddy list is in
        // A second login of bob over raw sockets makes the server end the harness's session.
        try (Socket other = loginElsewhere("bob", "bob1")) {
            h.waitFor("dialogMessage", label(h, "otherDeviceLabels"));
            h.waitFor("screen", 1);
            h.paint(); // the login screen keeps the reason
            assertEquals(label(h, "otherDeviceLabels"), h.get("dialogMessage"));
            h.key(FIRE);
            h.waitFor("dialogShown", false);
        } finally {
            h.stop();
        }
    }

    @Test
    public void aStoppedServerIsRetriedOnceThenTheLoginFormShows() throws Exception {
        // A private server, so stopping it leaves the shared one running; finally restores the
        // port property.
        ChatServer own = new ChatServer(0, 0, "stubs/accounts.txt");
        own.start();
        String port = System.getProperty("calrarel.socket.port.9009");
        System.setProperty("calrarel.socket.port.9009", "" + own.helloPort());
        ChatHarness h = new ChatHarness();
        try {
            h.login("222 2777666555", "222 2777666555##1");
            h.waitFor("screen", 2);
            own.stop();
            h.waitFor("retryCount", 1); // one retry: its handshake fails, so no further off:5
            h.waitFor("screen", 1);
            assertEquals(label(h, "connectionFailedLabels"), h.get("dialogMessage"));
            assertEquals(Boolean.TRUE, h.get("syncing")); // the form is drawn
        } finally {
            h.stop();
            System.setProperty("calrarel.socket.port.9009", port);
        }
    }

    @Test
    public void logsOutFromTheMainMenuAfterMinimizing() throws Exception {
        // Gives a logged-in program; the LOGOT lines counted below carry alice's name.
        ChatHarness h = SmsJobsTest.activated();
        try {
            SmsJobsTest.pick(h, 9); // Minimize
            assertEquals("2 false", h.get("screen") + " " + h.get("menuOpen"));
            int quits = count("alice] > LOGOT");
            SmsJobsTest.pick(h, 11); // Logout
            assertEquals(label(h, "logoutConfirmLabels"), h.get("dialogMessage"));
            h.key(FIRE);
            until("LOGOT", () -> count("alice] > LOGOT") == quits + 1);
            assertEquals("1 true", h.get("screen") + " " + h.get("syncing")); // the login form, no error
        } finally {
            h.stop();
        }
    }

    @Test
    public void thePhonesOwnTextInputFillsTheLoginFields() throws Exception {
        // Fire on the user field opens the phone's own form; answerForm fills it, gives OK and
        // waits for the canvas.
        ChatHarness h = new ChatHarness();
        try {
            h.waitFor("screen", 1);
            h.key(FIRE);
            h.answerForm("erin");
            h.key(DOWN);
            h.key(FIRE);
            h.answerForm("erin1");
            assertEquals("erin erin1 *****", h.get("userName") + " " + h.get("password") + " " + h.get("maskedPassword"));
        } finally {
            h.stop();
        }
    }
}
