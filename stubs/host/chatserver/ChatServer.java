/*
 * Stand-in for the chat network's server, which can't be had here. Written from the client's code
 * (SocketClient, ServerConnection, MessageReader, MessageProcessor and its parsers): a handshake
 * port that redirects to a session port, accounts from a data file (stubs/accounts.txt), presence,
 * 1:1 messages, buzz, buddies, conferences, avatars from stubs/avatars/<user>.png, slot details and
 * the activation lines. Every line is logged to stdout.
 *
 *   java -cp target/test-classes chatserver.ChatServer [helloPort [sessionPort [accountsFile]]]
 *
 * Defaults: 9009, 9000, stubs/accounts.txt; both ports bind 127.0.0.1. Every account is unpaid
 * (it gets the activation request) until a test calls markPaid(user).
 */
package chatserver;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ChatServer {
    /** Activation SMS (number, keyword), SMS invite settings (SMSIV) and the SMS relay of SLOTI. */
    static final String ACT_NUMBER = "8733", ACT_KEYWORD = "ACT", INVITE_NUMBER = "8233", INVITE_KEYWORD = "INV",
            RELAY_NUMBER = "8233", RELAY_KEYWORD = "MSG";

    static final class Account {
        final String name, password;
        final boolean locked;
        final Map<String, List<String>> groups = new LinkedHashMap<>();
        /** Pending buddy requests to this account: requester → message ("null" = none). */
        final Map<String, String> requests = new LinkedHashMap<>();
        /** QDMSG lines kept while the account is offline. */
        final List<String> queued = new ArrayList<>();

        Account(String name, String password, boolean locked) {
            this.name = name;
            this.password = password;
            this.locked = locked;
        }
    }

    static final class Room {
        final Set<String> joined = new LinkedHashSet<>(), invited = new LinkedHashSet<>();
    }

    static final class Conn {
        final Socket socket;
        final String id;
        String user, text, opened;
        int code;

        Conn(Socket socket, String id) {
            this.socket = socket;
            this.id = id;
        }
    }

    private final int helloPort, sessionPort;
    private final File avatars;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Conn> online = new HashMap<>();
    private final Map<String, Room> rooms = new HashMap<>();
    private final Set<String> paid = new HashSet<>();
    private final Set<Socket> sockets = Collections.synchronizedSet(new HashSet<Socket>());
    private ServerSocket helloSocket, sessionSocket;
    private int nextId;

    public ChatServer(int helloPort, int sessionPort, String accountsFile) throws IOException {
        this.helloPort = helloPort;
        this.sessionPort = sessionPort;
        File file = new File(accountsFile);
        avatars = new File(file.getAbsoluteFile().getParentFile(), "avatars");
        // One account a line: user password open|locked Group=buddy,buddy ...; '#' starts a comment.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] f = line.trim().split("\\s+");
                if (f.length < 3 || f[0].startsWith("#")) {
                    continue;
                }
                Account a = new Account(f[0].toLowerCase(), f[1], f[2].equals("locked"));
                for (int i = 3; i < f.length; i++) {
                    int eq = f[i].indexOf('=');
                    List<String> names = new ArrayList<>();
                    for (String n : f[i].substring(eq + 1).split(",")) {
                        if (!n.isEmpty()) {
                            names.add(n.toLowerCase());
                        }
                    }
                    a.groups.put(f[i].substring(0, eq), names);
                }
                accounts.put(a.name, a);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        new ChatServer(args.length > 0 ? Integer.parseInt(args[0]) : 9009, args.length > 1 ? Integer.parseInt(args[1]) : 9000,
                args.length > 2 ? args[2] : "stubs/accounts.txt").start();
    }

    public synchronized void start() throws IOException {
        helloSocket = bind(helloPort);
        sessionSocket = bind(sessionPort);
        log("server", "--", "hello port " + helloSocket.getLocalPort() + ", session port " + sessionSocket.getLocalPort()
                + ", " + accounts.size() + " accounts");
        listen(helloSocket, true);
        listen(sessionSocket, false);
    }

    public void stop() {
        close(helloSocket);
        close(sessionSocket);
        List<Socket> all;
        synchronized (sockets) {
            all = new ArrayList<>(sockets);
        }
        for (Socket s : all) {
            close(s);
        }
    }

    /** The port the handshake listens on (the one given, or the free one taken for 0). */
    public int helloPort() {
        return helloSocket.getLocalPort();
    }

    /** The only way an account becomes paid (activated): a test's own call. */
    public synchronized void markPaid(String user) {
        paid.add(user.toLowerCase());
    }

    private static ServerSocket bind(int port) throws IOException {
        ServerSocket s = new ServerSocket();
        s.setReuseAddress(true);
        s.bind(new InetSocketAddress("127.0.0.1", port));
        return s;
    }

    private void listen(final ServerSocket server, final boolean hello) {
        new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    final Socket s = server.accept();
                    s.setTcpNoDelay(true);
                    sockets.add(s);
                    final String id;
                    synchronized (this) {
                        id = (hello ? "hello#" : "#") + ++nextId;
                    }
                    Thread t = new Thread(() -> {
                        if (hello) {
                            hello(s, id);
                        } else {
                            serve(new Conn(s, id));
                        }
                    });
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, hello ? "hello-listener" : "session-listener").start();
    }

    /** Handshake: one line in, the redirect to the session port out (one write), an optional ack. */
    private void hello(Socket s, String id) {
        try {
            s.setSoTimeout(5000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            log(id, ">", readLine(in));
            String reply = "REDIR:1,127.0.0.1," + sessionSocket.getLocalPort();
            log(id, "<", reply);
            s.getOutputStream().write((reply + "\003").getBytes(StandardCharsets.UTF_8));
            s.getOutputStream().flush();
            String ack = readLine(in);
            if (ack != null) {
                log(id, ">", ack);
            }
        } catch (IOException e) {
            log(id, "--", e.toString());
        } finally {
            close(s);
        }
    }

    private void serve(Conn c) {
        try {
            InputStream in = new BufferedInputStream(c.socket.getInputStream());
            for (String line; (line = readLine(in)) != null; ) {
                synchronized (this) {
                    log(who(c), ">", line);
                    try {
                        handle(c, line);
                    } catch (RuntimeException e) {
                        log(who(c), "--", "malformed line ignored: " + e);
                    }
                }
            }
        } catch (IOException e) {
            // connection dropped
        }
        synchronized (this) {
            log(who(c), "--", "connection closed");
            leave(c, true);
        }
        close(c.socket);
    }

    /** A client line ends with CR, LF, NUL or 0x03; empty lines are skipped. Null at end of stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int x; (x = in.read()) >= 0; ) {
            if (x == '\r' || x == '\n' || x == 0 || x == 3) {
                if (b.size() > 0) {
                    return new String(b.toByteArray(), StandardCharsets.UTF_8);
                }
            } else {
                b.write(x);
            }
        }
        return b.size() > 0 ? new String(b.toByteArray(), StandardCharsets.UTF_8) : null;
    }

    private void handle(Conn c, String line) {
        int colon = line.indexOf(':');
        String cmd = colon < 0 ? line.trim() : line.substring(0, colon), p = colon < 0 ? "" : line.substring(colon + 1);
        if (cmd.equals("LOGIN")) {
            login(c, p);
            return;
        }
        if (cmd.equals("LOGOT")) {
            leave(c, true);
            close(c.socket); // also after a refused login
            return;
        }
        if (c.user == null) {
            return; // nothing but a login or a logout before logging in
        }
        Account me = accounts.get(c.user);
        String[] f = p.split(",", -1);
        String name = f[0].trim().toLowerCase();
        switch (cmd) {
            case "FLUSH":
                break; // sent after logon, on the intro dialog and by "Send for list": the client appends lists, so none again
            case "STATS":
                status(c, p, f);
                break;
            case "IMSND": {
                String text = p.substring(p.indexOf(',') + 1);
                Conn to = online.get(name);
                if (f.length < 2) {
                    break;
                } else if (to != null) {
                    send(to, "IMMSG:" + c.user + ",0," + text);
                } else if (accounts.containsKey(name)) {
                    accounts.get(name).queued.add("QDMSG:" + c.user + "," + text);
                }
                break;
            }
            case "BUZZS":
                if (online.containsKey(name)) {
                    send(online.get(name), "BUZZZ:" + c.user + ",Buzz!!!");
                }
                break;
            case "BADDN":
                addBuddy(c, me, name, f.length > 1 && !f[1].trim().isEmpty() ? f[1].trim() : "Friends");
                break;
            case "BACPT":
                if (me.requests.remove(name) != null && online.containsKey(name)) {
                    Conn other = online.get(name);
                    send(other, presence(c));
                    if (sees(c.user, name) && other.code != 9) {
                        send(c, presence(other));
                    }
                }
                break;
            case "BREJT":
                if (me.requests.remove(name) != null) {
                    removeBuddy(accounts.get(name), c.user, null);
                    if (online.containsKey(name)) {
                        String reason = f.length > 2 ? p.substring(p.indexOf(',', p.indexOf(',') + 1) + 1).trim() : "";
                        send(online.get(name), "ALERT:" + c.user + " rejected your buddy request" + (reason.isEmpty() ? "" : ": " + reason));
                    }
                }
                break;
            case "BDELN":
                removeBuddy(me, name, f.length > 1 ? f[1].trim() : null);
                if (accounts.containsKey(name)) {
                    accounts.get(name).requests.remove(c.user);
                }
                break;
            case "CONFN":
            case "CONFI":
                invite(c, p.split(",", 4));
                break;
            case "CACPT":
                roomChange(c, f[0].trim(), true, "CJOIN");
                break;
            case "CNOPE":
                roomChange(c, f[0].trim(), true, "CDECL");
                break;
            case "CLEFT":
                roomChange(c, f[0].trim(), false, "CLEAV");
                break;
            case "CSEND": {
                Room r = rooms.get(f[0].trim());
                if (r != null && r.joined.contains(c.user) && f.length > 2) {
                    toRoom(r, c.user, "CTEXT:" + f[0].trim() + "," + c.user + "," + p.split(",", 3)[2]);
                }
                break;
            }
            case "AVREQ":
                avatar(c, p.split(",", 3));
                break;
            case "OPENW":
                c.opened = name;
                break;
            case "SLOTQ":
                if (c.opened != null) {
                    send(c, "SLOTI:" + f[0].trim() + "," + c.opened + "," + RELAY_KEYWORD + " " + c.opened + "," + RELAY_NUMBER);
                    c.opened = null;
                }
                break;
            default:
                break; // PING and unknown commands are ignored
        }
    }

    /** LOGIN:user,pass,invisible,client-id,device,platform:model[version] */
    private void login(Conn c, String p) {
        String[] f = p.split(",", -1);
        String user = f[0].trim().toLowerCase(), pass = f.length > 1 ? f[1] : "";
        Account a = accounts.get(user);
        int error = user.isEmpty() || pass.isEmpty() || f.length < 3 ? 4 : a == null ? 1 : !a.password.equals(pass) ? 2 : a.locked ? 3 : 0;
        if (error != 0) {
            send(c, "LOGRS:-" + error); // the connection stays open: the client closes it or tries again
            return;
        }
        leave(c, true);
        Conn old = online.get(user);
        if (old != null) {
            send(old, "off:6");
            leave(old, false);
            close(old.socket);
        }
        c.user = user;
        c.code = f[2].trim().equals("true") ? 9 : 1;
        c.text = null;
        online.put(user, c);
        send(c, "LOGRS:" + System.currentTimeMillis() / 1000);
        lists(c);
        send(c, paid.contains(user) ? "SMSAC:" + ACT_NUMBER + "," + ACT_KEYWORD
                : "ACTRQ:" + ACT_NUMBER + "," + ACT_KEYWORD + ":Your account is not activated yet. Send the SMS to activate it.");
        send(c, "SMSIV:" + INVITE_NUMBER + "," + INVITE_KEYWORD);
        if (c.code != 9 || old != null && old.code != 9) {
            broadcast(c.user, presence(c));
        }
    }

    /** Buddy list by group, who is online, their status, pending buddy requests, offline messages. */
    private void lists(Conn c) {
        Account a = accounts.get(c.user);
        List<String> on = new ArrayList<>(), status = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Map.Entry<String, List<String>> g : a.groups.entrySet()) {
            List<String> entries = new ArrayList<>();
            for (String n : g.getValue()) {
                entries.add(n + "&"); // no display name
                Conn o = online.get(n);
                if (seen.add(n) && o != null && o.code != 9 && sees(c.user, n)) {
                    on.add(n + "&" + (o.text == null ? "null" : o.text.replace('%', ' ')));
                    if (o.code != 1) {
                        status.add(presence(o));
                    }
                }
            }
            send(c, "BLIST:" + c.user + ",0,[" + g.getKey() + "]" + String.join("%", entries));
        }
        send(c, "ONLST:" + on.size() + " online&-" + (on.isEmpty() ? "" : "%" + String.join("%", on)));
        for (String s : status) {
            send(c, s);
        }
        for (Map.Entry<String, String> r : a.requests.entrySet()) {
            send(c, "ADDRQ:3," + r.getKey() + ",x," + r.getValue());
        }
        for (String q : a.queued) {
            send(c, q);
        }
        a.queued.clear();
    }

    /** STATS:n (preset; 9 = invisible) or STATS:10,text,busy (custom text, shown as 2 when busy). */
    private void status(Conn c, String p, String[] f) {
        int code = Integer.parseInt(f[0].trim());
        if (code == 10 && f.length >= 3) {
            int last = p.lastIndexOf(',');
            String text = p.substring(p.indexOf(',') + 1, last).trim();
            c.text = text.isEmpty() ? null : text;
            c.code = p.substring(last + 1).trim().equals("true") ? 2 : 10;
        } else if (code >= 1 && code <= 11) {
            c.code = code;
            c.text = null;
        } else {
            return;
        }
        broadcast(c.user, presence(c));
    }

    private static String presence(Conn c) {
        return "PRESN:" + c.user + "," + (c.code == 9 ? 12 : c.code) + "," + (c.code == 9 || c.text == null ? "null" : c.text);
    }

    /** A watcher sees a user who is in one of its groups and has no request of the watcher pending. */
    private boolean sees(String watcher, String user) {
        Account w = accounts.get(watcher), u = accounts.get(user);
        if (u == null || u.requests.containsKey(watcher)) {
            return false;
        }
        for (List<String> g : w.groups.values()) {
            if (g.contains(user)) {
                return true;
            }
        }
        return false;
    }

    private void broadcast(String user, String line) {
        for (Conn o : new ArrayList<>(online.values())) {
            if (!o.user.equals(user) && sees(o.user, user)) {
                send(o, line);
            }
        }
    }

    private void addBuddy(Conn c, Account me, String name, String group) {
        Account other = accounts.get(name);
        if (other == null || name.equals(c.user)) {
            return;
        }
        List<String> g = me.groups.computeIfAbsent(group, k -> new ArrayList<>());
        if (!g.contains(name)) {
            g.add(name);
        }
        if (!other.requests.containsKey(c.user)) {
            other.requests.put(c.user, "null");
            if (online.containsKey(name)) {
                send(online.get(name), "ADDRQ:3," + c.user + ",x,null");
            }
        }
    }

    /** Removes name from the group (from every group when group is null); empty groups go. */
    private static void removeBuddy(Account a, String name, String group) {
        for (Iterator<Map.Entry<String, List<String>>> i = a.groups.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry<String, List<String>> g = i.next();
            if ((group == null || !a.groups.containsKey(group) || g.getKey().equals(group)) && g.getValue().remove(name) && g.getValue().isEmpty()) {
                i.remove();
            }
        }
    }

    /** CONFN|CONFI:roomId,me,n1:n2:...,message: invites the online names into the room. */
    private void invite(Conn c, String[] f) {
        String id = f[0].trim();
        if (id.indexOf('-') < 1 || f.length < 3) {
            return;
        }
        Room r = rooms.get(id);
        if (r == null) {
            rooms.put(id, r = new Room());
            r.joined.add(c.user);
        } else if (!r.joined.contains(c.user)) {
            return;
        }
        List<String> fresh = new ArrayList<>();
        for (String n : f[2].split(":")) {
            n = n.trim().toLowerCase();
            if (online.containsKey(n) && !r.joined.contains(n) && r.invited.add(n)) {
                fresh.add(n);
            }
        }
        // The client lists the room id's prefix (its creator) first, then these names; it drops a
        // list of fewer than two names.
        List<String> members = new ArrayList<>(r.joined);
        members.addAll(r.invited);
        String owner = id.substring(0, id.indexOf('-'));
        members.remove(owner);
        if (members.size() < 2) {
            members.add(0, owner);
        }
        for (String n : fresh) {
            send(online.get(n), "CINVT:" + id + "," + c.user + "," + String.join(":", members) + "," + (f.length > 3 ? f[3] : ""));
        }
    }

    /** Accept (CJOIN) or decline (CDECL) an invitation, or leave (CLEAV): the joined members are told. */
    private void roomChange(Conn c, String id, boolean invited, String prefix) {
        Room r = rooms.get(id);
        if (r == null || !(invited ? r.invited : r.joined).remove(c.user)) {
            return;
        }
        if (prefix.equals("CJOIN")) {
            r.joined.add(c.user);
        }
        toRoom(r, c.user, prefix + ":" + c.user + "," + id);
        if (r.joined.isEmpty()) {
            rooms.remove(id);
        }
    }

    private void toRoom(Room r, String from, String line) {
        for (String n : r.joined) {
            if (!n.equals(from) && online.containsKey(n)) {
                send(online.get(n), line);
            }
        }
    }

    /** AVREQ:slot,type,name → AVDAT:slot,type,name,i,<hex ≤ 1 KB> ... AVDAT:slot,type,name,n,END */
    private void avatar(Conn c, String[] f) {
        File file = new File(avatars, f.length > 2 ? f[2].trim().toLowerCase() + ".png" : "");
        if (!file.isFile()) {
            return;
        }
        StringBuilder hex = new StringBuilder();
        try {
            for (byte b : Files.readAllBytes(file.toPath())) {
                hex.append(String.format("%02x", b & 0xff));
            }
        } catch (IOException e) {
            return;
        }
        String head = "AVDAT:" + f[0].trim() + "," + f[1].trim() + "," + f[2].trim() + ",";
        int n = 0;
        for (int i = 0; i < hex.length(); i += 1024) {
            send(c, head + n++ + "," + hex.substring(i, Math.min(i + 1024, hex.length())));
        }
        send(c, head + n + ",END");
    }

    /** Logout or lost connection: leave every room, tell buddies "offline" unless invisible. */
    private void leave(Conn c, boolean offline) {
        if (c.user == null) {
            return;
        }
        for (Map.Entry<String, Room> e : new ArrayList<>(rooms.entrySet())) {
            Room r = e.getValue();
            r.invited.remove(c.user);
            if (r.joined.remove(c.user)) {
                toRoom(r, c.user, "CLEAV:" + c.user + "," + e.getKey());
            }
            if (r.joined.isEmpty()) {
                rooms.remove(e.getKey());
            }
        }
        if (online.get(c.user) == c) {
            online.remove(c.user);
            if (offline && c.code != 9) {
                broadcast(c.user, "PRESN:" + c.user + ",12,null");
            }
        }
        c.user = null;
    }

    /** One frame, one write: UTF-8 payload + 0x03. */
    private void send(Conn c, String line) {
        log(who(c), "<", line);
        try {
            OutputStream out = c.socket.getOutputStream();
            out.write((line + "\003").getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            // the reader side notices the loss
        }
    }

    private static String who(Conn c) {
        return c.id + (c.user == null ? "" : " " + c.user);
    }

    private static synchronized void log(String who, String dir, String line) {
        System.out.println("[" + who + "] " + dir + " " + line);
    }

    private void close(java.io.Closeable s) {
        try {
            if (s != null) {
                s.close();
            }
        } catch (IOException e) {
            // already closed
        }
        if (s instanceof Socket) {
            sockets.remove(s);
        }
    }
}
