package unnamed;

import java.util.Vector;

import javax.microedition.io.SocketConnection;

import calrarel.CalraRel;
import calrarel.io.FakeConnector;

/**
 * Wraps one socket to the server; incoming lines and status events are posted to the shared queue,
 * and outgoing commands are only sent while connected.
 */
public final class SocketClient
{
    private String host;
    private int port;
    private boolean connected = false;
    private MessageWriter writer;
    private ChatSession listener;
    private static ServiceRegistry registry;
    private final Vector queue;
    private int bytesSent = 0;
    private ChatDisplay session;
    private SocketConnection connection;

    public SocketClient(String hostname, int portNumber, ChatSession sessionListener, Vector outQueue, ChatDisplay session)
    {
        host = hostname;
        port = portNumber;
        listener = sessionListener;
        queue = outQueue;
        this.session = session;
        // If the socket cannot be opened, "off:5" is queued so the consumer learns of the failure.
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

    /**
     * Returns false both when already connected and when opening fails, so the result cannot tell
     * these apart; callers check connected instead.
     */
    private boolean connect()
    {
        try
        {
            if (connected)
            {
                return false;
            }
            connection = (SocketConnection)FakeConnector.open(new StringBuffer().append("socket://").append(host).append(":").append(port).toString());
            // Option 3 is the receive buffer size in SocketConnection, here 16 KB.
            connection.setSocketOption((byte)3, 16384);
            writer = new MessageWriter(connection, session);
            writer.setClient(this);
            connected = true;
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Called for every line received; logon replies are decoded here, all other lines are queued
     * unchanged for the consumer thread.
     */
    public final void onMessage(String str)
    {
        Object logonData = null;

        // Counts characters of received lines, not bytes, despite the field name.
        bytesSent += str.length();
        try
        {
            if (str.startsWith(CommandPrefixes.logonReply))
            {
                Parser p;
                TimedValue tv;

                // A negative value in a logon reply is an error code
                if ((tv = (TimedValue)(p = registry.lookup(loaderClass == null ? (loaderClass = loadClass("unnamed.TimedValue")) : loaderClass)).parse(str)).getTimestamp() < 0L)
                {
                    synchronized (queue)
                    {
                        // The error code is negated so the queue carries it as a positive number,
                        // for example -3 becomes "off:3".
                        queue.addElement(new StringBuffer().append("off:").append(-tv.getTimestamp()).toString());
                        queue.notifyAll();
                    }
                    return;
                }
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
     * Only marks the client offline and notifies the consumer; the socket itself is not closed
     * here.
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
     * Connects first if needed, so this is the only sender that can open the connection itself.
     */
    public final void sendAuth(String user, String pass, boolean register, String version)
    {
        connect();
        if (connected)
        {
            String deviceInfo;
            String authString;

            // Fields are comma separated with no escaping, so a comma in the user name or password
            // shifts the fields the server sees.
            authString = new StringBuffer().append(CommandPrefixes.login).append(":").append(user).append(",").append(pass).append(",").append(register).append(",").append("yoyo").append(",").append(deviceInfo = session.getDeviceInfo()).append(",").append(PlatformKeys.getInstance().getPlatformInfo()).append("[").append(version).append("]").toString();
            writer.send(authString);
            return;
        }
        return;
    }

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

    public final void sendBind(String roomName, String joinKey)
    {
        if (!connected)
        {
            return;
        }
        writer.send(new StringBuffer().append(CommandPrefixes.bind).append(":").append(roomName).append(",").append(joinKey).toString());
    }

    public final void sendSelect(String source)
    {
        if (!connected)
        {
            return;
        }
        writer.send(new StringBuffer().append(CommandPrefixes.select).append(":").append(source).toString());
    }

    public final void sendFlag(String favorite, boolean state)
    {
        if (!connected)
        {
            return;
        }
        writer.send(new StringBuffer().append(CommandPrefixes.flag).append(":").append(String.valueOf(10)).append(",").append(favorite).append(",").append(state).toString());
    }

    public final void sendCode(int code)
    {
        if (!connected)
        {
            return;
        }
        writer.send(new StringBuffer().append(CommandPrefixes.flag).append(":").append(String.valueOf(code)).toString());
    }

    public final void sendPlayerPair(String targetNum, String sessionID)
    {
        if (!connected)
        {
            return;
        }
        writer.send(new StringBuffer().append(CommandPrefixes.pair).append(":").append(targetNum).append(",").append(sessionID).toString());
    }

    public final void sendChallenge(String targetNum, String sessionID)
    {
        if (!connected)
        {
            return;
        }
        writer.send(new StringBuffer().append(CommandPrefixes.challenge).append(":").append(targetNum).append(",").append(sessionID).toString());
    }

    public final void sendTriple(String category, String metric, String profile)
    {
        if (!connected)
        {
            return;
        }
        writer.send(new StringBuffer().append(CommandPrefixes.triple).append(":").append(category).append(",").append(metric).append(",").append(profile).toString());
    }

    public final void sendRemove(String favorite)
    {
        if (!connected)
        {
            return;
        }
        writer.send(new StringBuffer().append(CommandPrefixes.remove).append(":").append(favorite).toString());
    }

    public final void sendAnnounce(String timestamp, String counter)
    {
        if (!connected)
        {
            return;
        }
        writer.send(new StringBuffer().append(CommandPrefixes.announce).append(":").append(timestamp).append(",").append(counter).toString());
    }

    public final void sendTrade(String session, String first, String second)
    {
        if (!connected)
        {
            return;
        }
        writer.send(new StringBuffer().append(CommandPrefixes.trade).append(":").append(session).append(",").append(first).append(",").append(second).toString());
    }

    public final void sendKick(String source, String target)
    {
        if (!connected)
        {
            return;
        }
        writer.send(new StringBuffer().append(CommandPrefixes.kick).append(":").append(source).append(",").append(target).toString());
    }

    /**
     * Builds prefix:user,auto,g1:g2:...,timestamp; an empty group array leaves an empty field and
     * a null array throws.
     */
    public final void sendList(String on, String auto, String[] groups, String currentTimestamp, boolean online)
    {
        if (!connected)
        {
            return;
        }

        MessageWriter connx = writer;
        boolean onLine = online;
        String recentTS = currentTimestamp;
        String recentGroups[] = groups;
        String test = auto;
        String currentUser = on;

        String userListMessage = onLine ? new StringBuffer().append(CommandPrefixes.listOnline).append(":").toString() : new StringBuffer().append(CommandPrefixes.listOffline).append(":").toString();

        userListMessage = new StringBuffer().append(userListMessage).append(currentUser).append(",").append(test).append(",").toString();

        for (int n = 0; n < recentGroups.length; n++)
        {
            if (n < recentGroups.length - 1)
            {
                userListMessage = new StringBuffer().append(userListMessage).append(recentGroups[n]).append(":").toString();
            }
            else
            {
                userListMessage = new StringBuffer().append(userListMessage).append(recentGroups[n]).toString();
            }
        }
        connx.send(new StringBuffer().append(userListMessage).append(",").append(recentTS).toString());
    }

    public final void sendScore(String roomName, String targetNum, String value)
    {
        if (!connected)
        {
            return;
        }
        writer.send(new StringBuffer().append(CommandPrefixes.score).append(":").append(roomName).append(",").append(targetNum).append(",").append(value).toString());
    }

    public final void sendLeave(String groupName)
    {
        if (!connected)
        {
            return;
        }
        writer.send(new StringBuffer().append(CommandPrefixes.leave).append(":").append(groupName).toString());
    }

    public final void sendRefresh()
    {
        if (!connected)
        {
            return;
        }
        writer.send(CommandPrefixes.refresh);
    }

    public final void sendRename(String groupName)
    {
        if (!connected)
        {
            return;
        }
        writer.send(new StringBuffer().append(CommandPrefixes.rename).append(":").append(groupName).toString());

    }

    public final void sendInvite(String source, String auto, String text)
    {
        if (!connected)
        {
            return;
        }

        MessageWriter connx = writer;
        String txtMsg = text;
        String cGroup = auto;
        String cUser = source;
        String out;

        out = new StringBuffer().append(CommandPrefixes.invite).append(":").append(cUser).append(",").append(cGroup).toString();

        // The text field is left out entirely when null, so the message then has two fields.
        if (txtMsg != null)
        {
            out = new StringBuffer().append(out).append(",").append(txtMsg).toString();
        }
        connx.send(out);
    }

    public final void sendQuit()
    {
        if (!connected)
        {
            return;
        }
        writer.send(CommandPrefixes.quit);
    }

    private static Class loaderClass;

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
        registry.register(loaderClass == null ? (loaderClass = loadClass("unnamed.TimedValue")) : loaderClass, new ProtocolHandler());
    }

    public static void staticClinitSuperClone()
    {
        CalraRel.classLoaded("ap");
        registry = new ServiceRegistry();
        registry.register(loaderClass == null ? (loaderClass = loadClass("unnamed.TimedValue")) : loaderClass, new ProtocolHandler());
    }

    public static void staticSuperCleaningRoutine()
    {
        registry = null;
        loaderClass = null;
    }
}
