package unnamed;

import java.util.Vector;

import calrarel.CalraRel;

/**
 * One chat tab: a buddy's or a conference's conversation, with its draft and read state.
 */
final class ChannelWindow
{
    /** The buddy this window talks to; for a conference, the room's own entry. */
    Contact info;
    /** The conference room id ("login-millis"); unset for a 1:1 window. */
    String name;
    /** Display lines, each prefixed "-1", "-2" or "n2" by MessageProcessor. */
    Vector lines = new Vector();
    /** Conference members. */
    Vector members = new Vector();
    /** First line shown. */
    byte scroll;
    /** ReadModes.STATE_IDLE, STATE_READING or STATE_WRITING. */
    byte readMode;
    /** Clock text of the last message received; cleared once the window is looked at. */
    String lastActivity = "";
    /** True for a conference window. */
    boolean joined;
    /** The draft being typed, and its cursor. */
    String inputText = "";
    /**
     * As a byte, this field holds positions only up to 127.
     */
    byte inputCursor;
    String pendingReplace = "";
    /** A link offered in the conversation: its title, and the SMS it sends. */
    Post pendingPost = new Post();

    /**
     * The offer's fields start as empty strings rather than null, so a window with no offer still
     * reads as empty.
     */
    static final class Post
    {
        String title = "";
        String recipient = "";
        String body = "";
        String number = "";
    }

    static
    {
        CalraRel.classLoaded("ag");
    }

    /**
     * Only the contact is set here; the draft stays empty and the window starts with no lines or
     * members.
     */
    ChannelWindow(Contact info)
    {
        this.info = info;
    }

    public static void staticClinitSuperClone()
    {
        CalraRel.classLoaded("ag");
    }

    public static void staticSuperCleaningRoutine()
    {
    }
}
