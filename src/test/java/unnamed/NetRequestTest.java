/*
 * Runs NetRequest against an in-process HttpServer on a free loopback port. The handler keeps the
 * method, Content-Type and body in received, then answers with a DataOutputStream record: a short,
 * two UTF strings, a pair count and one key and value. The Request subclass records failures and
 * can cancel mid-reply, and go starts and joins it. Tests compare Engine.packet's size before and
 * after to see what a reply handed on.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class NetRequestTest {

    static HttpServer server;
    static String received;

    /**
     * cancelOnReply cancels inside parseResponse, before the reply is read; failed holds "code
     * message" from fail and stays null if fail is never called.
     */
    static class Request extends NetRequest {
        boolean cancelOnReply;
        String failed;

        Request(int port, String body, String type) {
            super("http://127.0.0.1:" + port + "/", Engine.packet.encode("receiver"), body, type, false, 1);
        }

        /**
         * Takes a header-table index in place of a content type; only the test that never starts
         * the request uses it, so the URL has no port.
         */
        Request(int table, String body) {
            super("http://127.0.0.1/", Engine.packet.encode("receiver"), table, body, false, 1);
        }

        public void parseResponse(DataInputStream in) throws IOException {
            if (cancelOnReply)
                cancel();
            readResponse(in);
        }

        public void fail(int code, String message) {
            failed = code + " " + message;
        }

        Request go(boolean cancelled) throws InterruptedException {
            if (cancelled)
                cancel();
            start();
            join();
            // Holds however the request ends (cancelled, failed or answered): its id must be gone
            // from pendingRequests.
            assertFalse(Engine.pendingRequests.containsKey(id));
            return this;
        }
    }

    @BeforeClass
    public static void serve() throws Exception {
        MicroEmu.init();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            for (int c; (c = ex.getRequestBody().read()) >= 0; )
                reply.write(c);
            received = ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Content-Type") + " " + reply;
            // The buffer first gathered the request body; it is emptied so the same buffer can
            // hold the reply.
            reply.reset();
            DataOutputStream out = new DataOutputStream(reply);
            out.writeShort(201);
            out.writeUTF("unused");
            out.writeUTF("rev 7");
            out.writeShort(1);
            out.writeUTF("k");
            out.writeUTF("v");
            ex.sendResponseHeaders(200, reply.size());
            ex.getResponseBody().write(reply.toByteArray());
            ex.close();
        });
        server.start();
    }

    static int port() {
        return server.getAddress().getPort();
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    @Test
    public void bodyAndTypeArriveAndTheReplyIsHandedOn() throws Exception {
        // Only the entries added after this size belong to this reply.
        int from = Engine.packet.size();
        Request r = new Request(port(), "hello", "text/plain").go(false);
        assertEquals("POST text/plain hello", received);
        assertNull(r.failed);
        List<Object> reply = Engine.packet.subList(from, Engine.packet.size());
        // Of the six entries the first five are checked: 201, a handle that resolves to the second
        // UTF string, then 2, "k" and "v".
        assertEquals(6, reply.size());
        assertEquals(Arrays.asList(201), reply.subList(0, 1));
        assertEquals("rev 7", Engine.fromHandle((Integer) reply.get(1)));
        assertEquals(Arrays.asList(2, "k", "v"), reply.subList(2, 5));
    }

    /** A request built from a header table keeps its body as the body and the headers as its type. */
    @Test
    public void aHeaderTableGivesTheTypeAndTheBodyStays() {
        int[] saved = Engine.table;
        // The constructor below reads index 1 of this table; the two handles become
        // "Accept:text/xml". The finally block restores the table for the other tests.
        Engine.table = new int[] {0, 2, Engine.packet.encode("Accept"), Engine.packet.encode("text/xml")};
        try {
            Request r = new Request(1, "<x/>");
            // The constructor registers the request, and it is never started, so the entry is
            // removed here.
            Engine.pendingRequests.remove(r.id);
            assertEquals("<x/>", r.payload);
            assertEquals("Accept:text/xml", r.contentType);
        } finally {
            Engine.table = saved;
        }
    }

    @Test
    public void aCancelledRequestHandsNothingOn() throws Exception {
        int from = Engine.packet.size();
        // early is cancelled before it starts; late is cancelled only once the reply is being
        // parsed.
        Request early = new Request(port(), null, null).go(true);
        Request late = new Request(port(), null, null);
        late.cancelOnReply = true;
        late.go(false);
        // The last request reached the server as a GET with no Content-Type and an empty body,
        // since both were null.
        assertEquals("GET null ", received);
        // No entries were added and failed is still null, so a cancel is neither handed on nor
        // reported as a failure.
        assertEquals(from, Engine.packet.size());
        assertNull(early.failed);
        assertNull(late.failed);
    }

    @Test
    public void aRefusedConnectionIsReportedThroughFail() throws Exception {
        int port;
        // The socket is closed as soon as its port is known, so a connection to that port is
        // refused.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        int from = Engine.packet.size();
        Request r = new Request(port, null, null).go(false);
        assertTrue(r.failed, r.failed.startsWith("0 ") && r.failed.contains("refused"));
        assertEquals(from, Engine.packet.size());
    }
}
