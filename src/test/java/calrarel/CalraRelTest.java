package calrarel;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.io.SocketConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import calrarel.io.FakeConnector;
import calrarel.misc.PublicKeys;
import unnamed.MicroEmu;

public class CalraRelTest {

    @BeforeClass
    public static void emulator() throws Exception {
        MicroEmu.init();
    }

    @Test
    public void recordStoreIsOpenedListedAndDeleted() throws Exception {
        RecordStore rs = CalraRel.openRecordStore("calrarel-test", true, "bq");
        byte[] b = "1:alice".getBytes("UTF-8");
        int id = rs.addRecord(b, 0, b.length);
        rs.closeRecordStore();
        rs = CalraRel.openRecordStore("calrarel-test", false, "bq");
        assertEquals("1:alice", new String(rs.getRecord(id), "UTF-8"));
        rs.closeRecordStore();
        assertTrue(java.util.Arrays.asList(CalraRel.listRecordStores("bq")).contains("calrarel-test"));
        CalraRel.deleteRecordStore("calrarel-test", "bq");
        String[] left = CalraRel.listRecordStores("bq");
        assertTrue(left == null || !java.util.Arrays.asList(left).contains("calrarel-test"));
    }

    @Test
    public void hostSettingTakesSocketsToThisMachine() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            System.setProperty(FakeConnector.HOST_PROPERTY, "127.0.0.1");
            System.setProperty("calrarel.socket.port.9009", "" + server.getLocalPort());
            SocketConnection c = (SocketConnection) FakeConnector.open("socket://messaging.host.example:9009");
            try (Socket peer = server.accept()) {
                c.openOutputStream().write('x');
                InputStream in = peer.getInputStream();
                assertEquals('x', in.read());
            } finally {
                c.close();
                System.clearProperty(FakeConnector.HOST_PROPERTY);
                System.clearProperty("calrarel.socket.port.9009");
            }
        }
    }

    @Test
    public void keyEventsReachTheCanvasHooks() {
        final StringBuffer seen = new StringBuffer();
        class Hooked extends Canvas implements PublicKeys {
            protected void paint(Graphics g) { }
            public void __keyPressed(int k) { seen.append("p" + k); }
            public void __keyReleased(int k) { seen.append("r" + k); }
            public void __keyRepeated(int k) { seen.append("t" + k); }
        }
        Hooked c = new Hooked();
        CalraRel.globalKeyPressed(c, 53);
        CalraRel.globalKeyRepeated(c, 53);
        CalraRel.globalKeyReleased(c, 53);
        assertEquals("p53t53r53", seen.toString());
    }

    @Test
    public void imagesAndResourcesComeFromTheMidletsJar() throws Exception {
        new unnamed.SChatMIDlet();
        assertTrue(CalraRel.createImage("/image/online.png", "bq").getWidth() > 0);
        InputStream in = CalraRel.getResourceAsStream(getClass(), "/sound/resume.wav", "bq");
        assertEquals('R', in.read());
    }
}
