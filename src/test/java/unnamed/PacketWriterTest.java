/*
 * Checks that closing a PacketWriter opened on a handle stores, under the handle's string, the
 * encoding name and exactly the bytes written, in big-endian order.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class PacketWriterTest {

    @Test
    public void closeStoresExactlyTheWrittenBytesUnderTheHandlesName() throws Exception {
        PacketWriter w = PacketWriter.open(Engine.packet.encode("page"), "UTF-8");
        w.writeShort(0x0102);
        // Offset 1 and length 2 take only 'a' and 'b'.
        w.write(new byte[] { 9, 'a', 'b', 7 }, 1, 2);
        w.writeInt(-1);
        w.close();
        Object[] stored = (Object[]) Engine.storage.get("page");
        assertEquals("UTF-8", stored[0]);
        assertArrayEquals(new byte[] { 1, 2, 'a', 'b', -1, -1, -1, -1 }, (byte[]) stored[1]);
    }
}
