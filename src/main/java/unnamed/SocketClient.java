/*
 * Keeps one socket connection to a chat server and formats outgoing commands as
 * "prefix:field,field" lines handed to a MessageWriter. Received lines go to onMessage, which
 * turns logon replies into "logon" or "off:<code>" markers and passes other lines through
 * unchanged. A failed constructor connect and disconnect both queue "off:5". Every queue addition
 * happens while holding the queue's lock and is followed by notifyAll, so a waiting consumer wakes
 * up. Every send method returns silently while not connected.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.io.SocketConnection;

import calrarel.CalraRel;
import calrarel.io.FakeConnector;

public final class SocketClient
{
    private String host;
    private int port;
    /**
     * Set only by a successful connect and cleared by disconnect. It gates every send and stops
     * connect from opening a second connection.
     */
    private boolean connected = false;
    private MessageWriter writer;
    private ChatSession listener;
    /**
     * Shared by all instances; maps the TimedValue class to the parser used for logon replies.
     */
    private static ServiceRegistry registry;
    /**
     * Supplied by the caller. It receives both incoming lines and connection state markers, and is
     * the lock for every addition.
     */
    private final Vector queue;
    private int charsReceived = 0;
    private ChatDisplay display;
    private SocketConnection connection;

    /**
     * Tries to connect immediately. On failure, the queue's consumer learns of it through an
     * "off:5" entry rather than an exception.
     */
    public SocketClient(String hostname, int portNumber, ChatSession sessionListener, Vector outQueue, ChatDisplay display)
    {
        host = hostname;
        port = portNumber;
        listener = sessionListener;
        queue = outQueue;
        this.display = display;
        connect();
        if (connected)
        {
            return;
        }
        synchronized (queue)
        {
            queue.addElement("off:5");
            queue.notifyAll();
        }
    }

    private boolean connect()
    {
        try
        {
            if (connected)
            {
                return false;
            }
            connection = (SocketConnection)FakeConnector.open(new StringBuffer().append("socket://").append(host).append(":").append(port).toString());
            connection.setSocketOption(SocketConnection.RCVBUF, 16384);
            writer = new MessageWriter(connection, display);
            writer.setClient(this);
            connected = true;
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    public final void onMessage(String str)
    {
        // Counts characters of received lines, not bytes.
        charsReceived += str.length();
        // Any exception while parsing or queueing drops the line without queueing anything.
        try
        {
            if (str.startsWith(CommandPrefixes.logonReply))
            {
                TimedValue tv;

                // A negative value in a logon reply is an error code
                if ((tv = (TimedValue)registry.lookup(timedValueClass == null ? (timedValueClass = loadClass("unnamed.TimedValue")) : timedValueClass).parse(str)).getTimestamp() < 0L)
                {
                    synchronized (queue)
                    {
                        queue.addElement(new StringBuffer().append("off:").append(-tv.getTimestamp()).toString());
                        queue.notifyAll();
                    }
                    return;
                }
                // The session receives the value before the "logon" marker is queued, so it
                // already holds it when a consumer reads the marker.
                listener.onLogon(tv.getTimestamp());
                synchronized (queue)
                {
                    queue.addElement("logon");
                    queue.notifyAll();
                    return;
                }
            }
            synchronized (queue)
            {
                queue.addElement(str);
                queue.notifyAll();
            }
        }
        catch (Exception e) {}
    }

    /**
     * Marks the client offline so later sends are ignored, and queues the same "off:5" marker that
     * a failed constructor connect produces.
     */
    public final void disconnect()
    {
        connected = false;
        synchronized (queue)
        {
            queue.addElement("off:5");
            queue.notifyAll();
        }
    }

    /**
     * Connects on demand, then sends one login line with the user, password, invisible flag, the
     * fixed string "yoyo", the application version, and "platform:model[version]". When nothing
     * was detected that last part is "NA:NA[version]".
     */
    public final void sendAuth(String user, String pass, boolean invisible, String version)
    {
        connect();
        if (connected)
        {
            writer.send(new StringBuffer().append(CommandPrefixes.login).append(":").append(user).append(",").append(pass).append(",").append(invisible).append(",").append("yoyo").append(",").append(display.getAppVersion()).append(",").append(PlatformKeys.getInstance().getPlatformInfo()).append("[").append(version).append("]").toString());
            return;
        }
        return;
    }

    /**
     * Sends the timestamp as a ping, then clears the writer's waiting flag; any exception is
     * swallowed.
     */
    public final void sendPing(long timestamp)
    {
        try
        {
            if (!connected)
            {
                return;
            }
            writer.send(new StringBuffer().append(CommandPrefixes.ping).append(":").append(timestamp).toString());
            writer.setWaiting(false);
            return;
        }
        catch (Exception e)
        {
            return;
        }
    }

    public final void sendConferenceAccept(String roomName, String user)
    {
        if (!connected)
        {
            return;
        }
        writer.send(new StringBuffer().append(CommandPrefixes.conferenceAccept).append(":").append(roomName).append(",").append(user).toString());
    }

    public final void sendOpenWindow(String name)
    {
        if (!connected)
        {
            return;
        }
        writer.send(new StringBuffer().append(CommandPrefixes.openWindow).append(":").append(name).toString());
    }

    public final void sendStatusText(String text, boolean state)
    {
        if (!connected)
        {
            return;
        }
        // Sends the fixed code 10 followed by the text and flag, whereas sendStatusCode sends a
        // code alone.
        writer.send(new StringBuffer().append(CommandPrefixes.status).append(":").append(String.valueOf(10)).append(",").append(text).append(",").append(state).toString());
    }

    public final void sendStatusCode(int code)
    {
        if (!connected)
        {
            return;
        }
        writer.send(new StringBuffer().append(CommandPrefixes.status).append(":").append(String.valueOf(code)).toString());
    }

    public final void sendMessage(String to, String text)
    {
        if (!connected)
        {
            return;
        }
        writer.send(new StringBuffer().append(CommandPrefixes.instantMessage).append(":").append(to).append(",").append(text).toString());
    }

    public final void sendBuddyAdd(String name, String group)
    {
        if (!connected)
        {
            return;
        }
        writer.send(new StringBuffer().append(CommandPrefixes.buddyAdd).append(":").append(name).append(",").append(group).toString());
    }

    public final void sendAvatarRequest(String slot, String size, String name)
    {
        if (!connected)
        {
            return;
        }
        writer.send(new StringBuffer().append(CommandPrefixes.avatarRequest).append(":").append(slot).append(",").append(size).append(",").append(name).toString());
    }

    public final void sendSlotQuery(String slot)
    {
        if (!connected)
        {
            return;
        }
        writer.send(new StringBuffer().append(CommandPrefixes.slotQuery).append(":").append(slot).toString());
    }

    public final void sendBuddyRemove(String name, String group)
    {
        if (!connected)
        {
            return;
        }
        writer.send(new StringBuffer().append(CommandPrefixes.buddyRemove).append(":").append(name).append(",").append(group).toString());
    }

    public final void sendBuddyReject(String name, String user, String reason)
    {
        if (!connected)
        {
            return;
        }
        writer.send(new StringBuffer().append(CommandPrefixes.buddyReject).append(":").append(name).append(",").append(user).append(",").append(reason).toString());
    }

    public final void sendConferenceLeave(String room, String user)
    {
        if (!connected)
        {
            return;
        }
        writer.send(new StringBuffer().append(CommandPrefixes.conferenceLeave).append(":").append(room).append(",").append(user).toString());
    }

    /**
     * Uses the create prefix when create is true, and the invite prefix otherwise. Members are
     * joined with ':' because ',' separates the fields. Room "r", user "u", members {"a","b"} and
     * message "hi" give the body "r,u,a:b,hi"; an empty members array gives "r,u,,hi".
     */
    public final void sendConferenceInvite(String room, String user, String[] members, String message, boolean create)
    {
        if (!connected)
        {
            return;
        }

        String userListMessage = create ? new StringBuffer().append(CommandPrefixes.conferenceCreate).append(":").toString() : new StringBuffer().append(CommandPrefixes.conferenceInvite).append(":").toString();

        userListMessage = new StringBuffer().append(userListMessage).append(room).append(",").append(user).append(",").toString();

        for (int n = 0; n < members.length; n++)
        {
            if (n < members.length - 1)
            {
                userListMessage = new StringBuffer().append(userListMessage).append(members[n]).append(":").toString();
            }
            else
            {
                userListMessage = new StringBuffer().append(userListMessage).append(members[n]).toString();
            }
        }
        writer.send(new StringBuffer().append(userListMessage).append(",").append(message).toString());
    }

    public final void sendConferenceText(String roomName, String user, String text)
    {
        if (!connected)
        {
            return;
        }
        writer.send(new StringBuffer().append(CommandPrefixes.conferenceText).append(":").append(roomName).append(",").append(user).append(",").append(text).toString());
    }

    public final void sendBuzz(String name)
    {
        if (!connected)
        {
            return;
        }
        writer.send(new StringBuffer().append(CommandPrefixes.buzz).append(":").append(name).toString());
    }

    public final void sendRefresh()
    {
        if (!connected)
        {
            return;
        }
        writer.send(CommandPrefixes.refresh);
    }

    public final void sendBuddyAccept(String name)
    {
        if (!connected)
        {
            return;
        }
        writer.send(new StringBuffer().append(CommandPrefixes.buddyAccept).append(":").append(name).toString());

    }

    public final void sendConferenceDecline(String room, String user, String reason)
    {
        if (!connected)
        {
            return;
        }

        String out;

        out = new StringBuffer().append(CommandPrefixes.conferenceDecline).append(":").append(room).append(",").append(user).toString();

        // When the reason is null its field is omitted entirely, so the line carries only room and
        // user.
        if (reason != null)
        {
            out = new StringBuffer().append(out).append(",").append(reason).toString();
        }
        writer.send(out);
    }

    public final void sendQuit()
    {
        if (!connected)
        {
            return;
        }
        writer.send(CommandPrefixes.quit);
    }

    /**
     * Filled lazily by the expressions that call loadClass; null means the class has not been
     * loaded yet.
     */
    private static Class timedValueClass;

    /**
     * Rethrows ClassNotFoundException as the unchecked NoClassDefFoundError, so the static
     * initializer and the inline lookups need no try block.
     */
    private static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException exnz)
        {
            throw new NoClassDefFoundError(exnz.getMessage());
        }
    }

    /**
     * Registers the logon reply parser against TimedValue (tag "l") so onMessage can look it up.
     */
    static
    {
        CalraRel.classLoaded("ap");
        registry = new ServiceRegistry();
        registry.register(timedValueClass == null ? (timedValueClass = loadClass("unnamed.TimedValue")) : timedValueClass, new LogonReplyParser());
    }

    /**
     * Repeats the static initializer's steps and replaces the registry with a fresh one.
     */
    public static void staticClinitSuperClone()
    {
        CalraRel.classLoaded("ap");
        registry = new ServiceRegistry();
        registry.register(timedValueClass == null ? (timedValueClass = loadClass("unnamed.TimedValue")) : timedValueClass, new LogonReplyParser());
    }

    /**
     * After this, a logon reply makes onMessage throw on the null registry, and its catch drops
     * the line until staticClinitSuperClone runs again.
     */
    public static void staticSuperCleaningRoutine()
    {
        registry = null;
        timedValueClass = null;
    }
}
