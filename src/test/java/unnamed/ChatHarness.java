package unnamed;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import chatserver.ChatServer;

/**
 * The chat program as SChatMIDlet starts it, inside the test JVM (MicroEmulator without a window),
 * talking to the stand-in server on 127.0.0.1. Keys go in as the phone's raw key codes.
 */
final class ChatHarness {
    /**
     * Raw codes for the navigation and soft keys; digits, '#' and '*' go in as their own
     * characters.
     */
    static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    static ChatServer server;

    /** Everything printed since the first harness: the stand-in server's log lines among it. */
    static final StringBuffer OUT = new StringBuffer();

    static {
        final PrintStream out = System.out;
        // System.out is teed into OUT so tests can count the server's log lines; everything still
        // prints to the console.
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                out.write(b);
                OUT.append((char) b);
            }
        }, true));
    }

    final SChatMIDlet midlet;
    final ChatDisplay chat;

    /** A fresh program; the record store of an earlier one is kept unless cleared first. */
    ChatHarness() throws Exception {
        MicroEmu.init();
        // The program takes its host from this property, so it connects to the local server.
        System.setProperty("calrarel.socket.host", "127.0.0.1");
        midlet = new SChatMIDlet();
        midlet.startApp();
        chat = (ChatDisplay) get(midlet, "chat");
    }

    static synchronized ChatServer server() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick free ports; the hello port chosen is then published for
            // the program. One server serves every test in the JVM, and the method is synchronized
            // so two harnesses can't start two.
            server = new ChatServer(0, 0, "stubs/accounts.txt");
            server.start();
            System.setProperty("calrarel.socket.port.9009", "" + server.helloPort());
        }
        return server;
    }

    static void clearStore() {
        try {
            // Deleting a store that doesn't exist throws; that is ignored so a first run works.
            RecordStore.deleteRecordStore("yoYo");
        } catch (Exception e) {
        }
    }

    void key(int code) {
        // Each key is a full press and release, as a phone delivers it.
        chat.keyPressed(code);
        chat.keyReleased(code);
    }

    /** Digits, '#' and '*' as keypad presses; a space waits out the multi-tap timeout. */
    void type(String keys) throws InterruptedException {
        for (int i = 0; i < keys.length(); i++) {
            char c = keys.charAt(i);
            if (c == ' ')
                Thread.sleep(1600);
            else
                key(c);
        }
    }

    /** Types user and password (keypad sequences) and logs in with the fire key on the button. */
    void login(String userKeys, String passwordKeys) throws Exception {
        server();
        // Screen 1 is the login screen; typing before it shows would go elsewhere.
        waitFor("screen", 1);
        type(userKeys);
        key(DOWN);
        type(passwordKeys);
        // Three DOWN presses from the password field reach the login button.
        for (int i = 0; i < 3; i++)
            key(DOWN);
        key(FIRE);
    }

    /**
     * A fresh program logged in (keypad keys; the password is the name and "1"), past the
     * activation dialog, which can't be refused (its SMS goes out), and the intro dialog queued
     * under it (refused). Returns once the login's lines are handled: a buddy list line brings the
     * program back to screen 2 from any other screen.
     */
    static ChatHarness loggedIn(String name, String keys) throws Exception {
        clearStore();
        // The count is taken before logging in, so the wait below sees this login's list even when
        // earlier tests printed lines for the same name.
        int lists = count(name + "] < ONLST");
        ChatHarness h = new ChatHarness();
        h.login(keys, keys + "##1");
        // the line's last part, after its SMS number and keyword are kept
        h.waitFor("dialogMessage", "Your account is not activated yet. Send the SMS to activate it.");
        h.key(RIGHT_SOFT);
        h.waitFor("dialogShown", true);
        h.key(FIRE);
        h.waitFor("screen", 2);
        h.waitFor("dialogType", 10);
        h.key(RIGHT_SOFT);
        until("lists", () -> count(name + "] < ONLST") == lists + 1);
        // events holds the server's lines not yet handled; empty means the login's lines are all
        // through.
        until("lines handled", ((Vector) h.get("events"))::isEmpty);
        Thread.sleep(200);
        h.paint(); // lays out the list rows
        return h;
    }

    /** Types a text into the phone's own form now shown and gives its OK command. */
    void answerForm(String text) throws Exception {
        Display display = Display.getDisplay(midlet);
        until("form", () -> display.getCurrent() instanceof Form);
        Form form = (Form) display.getCurrent();
        ((TextField) form.get(0)).setString(text);
        // The commands and listener aren't reachable through the public API, so reflection with
        // forced access gets them.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        commands.setAccessible(true);
        listener.setAccessible(true);
        for (Object c : (Vector) commands.invoke(form))
            if (((Command) c).getCommandType() == Command.OK)
                ((CommandListener) listener.invoke(form)).commandAction((Command) c, form);
        // Waits for the canvas to show again so the next key reaches the chat.
        until("canvas again", () -> display.getCurrent() == chat);
    }

    Object get(String name) throws Exception {
        return get(chat, name);
    }

    void set(String name, Object value) throws Exception {
        Field f = ChatDisplay.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(chat, value);
    }

    static Object get(Object o, String name) throws Exception {
        // getDeclaredField looks only at fields the runtime class itself declares, not inherited
        // ones.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Waits up to 10 s for a field to hold a value (compared as text). */
    void waitFor(String name, Object value) throws Exception {
        // 500 tries of 20 ms give the 10 s.
        for (int i = 0; i < 500; i++) {
            // Comparing as text lets an int argument match an Integer field and a String match any
            // field printing the same.
            if (String.valueOf(value).equals(String.valueOf(get(name))))
                return;
            Thread.sleep(20);
        }
        throw new AssertionError(name + " is " + get(name) + ", not " + value);
    }

    /** Waits up to 10 s for a condition. */
    static void until(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
            Thread.sleep(20);
        // Checked once more after the loop, so a condition met during the last sleep still passes.
        if (!condition.getAsBoolean())
            throw new AssertionError(what);
    }

    /** How often a text was printed so far (e.g. a server log line "> FLUSH"). */
    static int count(String text) {
        // quote makes the text literal, and limit -1 keeps trailing empty pieces so a match at the
        // very end counts: "a>b>" split on ">" gives 3 pieces, a count of 2.
        return OUT.toString().split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    /** Paints the current screen into an image, as the phone would show it. */
    Image paint() {
        Image img = Image.createImage(chat.getWidth(), chat.getHeight());
        // Painting into an offscreen image runs the layout without a window.
        chat.paint(img.getGraphics());
        return img;
    }

    /** Ends the program's loop and its session, so the server sees the account go offline. */
    void stop() throws Exception {
        set("exitFlag", Boolean.TRUE);
        set("connected", Boolean.FALSE); // as resetState: the socket the server closes is no dropped line
        ServerConnection client = (ServerConnection) get("chatClient");
        // endSession only when a session exists.
        if (get(client, "session") != null)
            client.endSession();
    }
}
