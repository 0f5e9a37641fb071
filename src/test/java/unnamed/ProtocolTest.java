package unnamed;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

import calrarel.ClassManager;

public class ProtocolTest {

    @BeforeClass
    public static void emulator() throws Exception {
        MicroEmu.init();
        System.setProperty("calrarel.socket.host", "127.0.0.1");
    }

    /** Every line type MessageProcessor reads goes to the parser registered for its record. */
    @Test
    public void eachIncomingLineTypeHasItsParser() throws Exception {
        MessageProcessor mp = new MessageProcessor(null, new Vector());
        Field f = MessageProcessor.class.getDeclaredField("handlerRegistry");
        f.setAccessible(true);
        ServiceRegistry reg = (ServiceRegistry) f.get(mp);
        Object[][] lines = {
            {InstantMessage.class, "IMMSG:bob,0,hi, there"}, {BuzzRecord.class, "BUZZZ:bob,Buzz!!!"},
            {NamedTypedValue.class, "PRESN:bob,2,busy"}, {KeyValue.class, "QDMSG:bob,offline, hi"},
            {Message.class, "ALERT:news"}, {TextEntry.class, "BLIST:alice,0,[Friends]bob&-%carol&-"},
            {OnlineList.class, "ONLST:1 online&-%bob&null"}, {ChatEntry.class, "ADDRQ:3,carol,x,null"},
            {ConferenceInvite.class, "CINVT:bob-1,bob,alice:carol,Join"}, {ConferenceLeave.class, "CLEAV:bob,bob-1"},
            {ConferenceDecline.class, "CDECL:bob,bob-1"}, {ConferenceJoin.class, "CJOIN:bob,bob-1"},
            {ConferenceText.class, "CTEXT:bob-1,bob,hi all"}, {ChatDetail.class, "SLOTI:2,bob,MSG bob,8233"},
        };
        for (Object[] l : lines) {
            Object r = reg.lookup((Class) l[0]).parse((String) l[1]);
            assertTrue(l[1] + " gives " + r, ((Class) l[0]).isInstance(r));
        }
        assertEquals("hi, there", ((InstantMessage) reg.lookup(InstantMessage.class).parse("IMMSG:bob,0,hi, there")).getText());
        assertEquals("bob-1", ((ConferenceInvite) reg.lookup(ConferenceInvite.class).parse("CINVT:bob-1,bob,alice:carol,Join")).getRoom());
        assertEquals("", ((ConferenceText) reg.lookup(ConferenceText.class).parse("CTEXT:bob-1,bob")).getText());
    }

    /** A line goes out UTF-8 with CR LF; replies framed by 0x03 come back as queue lines. */
    @Test
    public void logonReplyAndLinesOverASocket() throws Exception {
        try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Vector queue = new Vector();
            ChatSession session = new ChatSession("messaging.host.example", ss.getLocalPort(), queue, null);
            try (Socket peer = ss.accept()) {
                session.sendMessage("bob", "chào bạn");
                BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream(), "UTF-8"));
                assertEquals("IMSND:bob,chào bạn", in.readLine());
                OutputStream out = peer.getOutputStream();
                out.write("LOGRS:-2\u0003".getBytes("UTF-8"));
                waitForLine(queue, "off:2");
                out.write("LOGRS:1700000000\u0003".getBytes("UTF-8"));
                waitForLine(queue, "logon");
                out.write("IMMSG:bob,0,chào\u0003".getBytes("UTF-8"));
                waitForLine(queue, "IMMSG:bob,0,chào");
                // letters side by side of three bytes, then two, and three of two
                out.write("IMMSG:bob,0,được ấâ ươơ\u0003".getBytes("UTF-8"));
                waitForLine(queue, "IMMSG:bob,0,được ấâ ươơ");
                // a frame that starts with a letter; one of one character, and a terminator more
                out.write("ấy\u0003".getBytes("UTF-8"));
                waitForLine(queue, "ấy");
                out.write("x\u0003\u0003".getBytes("UTF-8"));
                waitForLine(queue, "x");
                // a byte that comes alone
                out.write('y');
                out.flush();
                Thread.sleep(200);
                out.write("z\u0003".getBytes("UTF-8"));
                waitForLine(queue, "yz");
            }
            session.close();
        }
    }

    /** The handshake goes to the port given; a reply that is no redirect closes its socket. */
    @Test
    public void handshakeOnTheGivenPortClosesItsSocket() throws Exception {
        try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            ss.setSoTimeout(5000);
            ServerConnection connection = new ServerConnection("messaging.host.example", ss.getLocalPort(), null, new Vector());
            FutureTask<Boolean> connect = new FutureTask<>(connection::connect);
            new Thread(connect).start();
            try (Socket peer = ss.accept()) {
                peer.setSoTimeout(5000);
                assertEquals("HELLO:s", new BufferedReader(new InputStreamReader(peer.getInputStream())).readLine());
                peer.getOutputStream().write("WELCOME\u0003".getBytes("UTF-8"));
                assertTrue(connect.get(10, TimeUnit.SECONDS));
                assertEquals(-1, peer.getInputStream().read());
            }
        }
    }

    private static void waitForLine(Vector queue, String line) throws InterruptedException {
        for (int i = 0; i < 250 && !queue.contains(line); i++)
            Thread.sleep(20);
        assertTrue(queue + " lacks " + line, queue.contains(line));
    }

    /** The runtime re-runs a class's static setup by the tag the class reports. */
    @Test
    public void classManagerReachesAClassByItsTag() throws Exception {
        Class.forName("unnamed.CommandPrefixes");
        calrarel.CalraRelAccess.forget("ab");
        ClassManager.reinitClass("ab");
        assertTrue(calrarel.CalraRelAccess.loaded("ab"));
    }
}
