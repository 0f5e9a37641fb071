/*
 * Writes four record headers back to back into one stream and reads them in the same order with
 * RecordInfo objects built by the three-, two-, one- and zero-argument constructors, each read
 * given the base 1000. Each check covers the value read returns and the fields that read fills.
 * The reads share the stream, so each must consume exactly its own header.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class RecordInfoTest {

    @Test
    public void readsEachHeaderMode() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(10); out.write(0x35); out.writeInt(99);                       // mode 3
        // The second short, 3, equals the number of data bytes after it, which read then holds in
        // data.
        out.writeInt(20); out.writeShort(1); out.writeShort(3); out.write(new byte[] { 4, 5, 6 }); // mode 2
        out.writeInt(30); out.write(new byte[] { 1, 2, 3, 4 });                     // mode 1
        // The short 3 is the number of ints that follow; read sums them onto the base as running
        // offsets: 1000+100=1100, 1100+5=1105, 1105+7=1112.
        out.write(0xa6); out.writeInt(40); out.writeShort(3);                       // mode -1
        out.writeInt(100); out.writeInt(5); out.writeInt(7);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));

        RecordInfo r3 = new RecordInfo(0, 0, 0);
        assertEquals(1010, r3.read(in, 1000));
        assertEquals(5, r3.kind);
        assertEquals(3, r3.level);
        assertTrue(r3.flagged);
        assertEquals(99, r3.count);
        assertEquals(2, r3.getType());

        // Held as RecordBase to check that read and getOffset work through the base type;
        // getOffset repeats read's result, 1000+20.
        RecordBase r2 = new RecordInfo(0, 0);
        assertEquals(1020, r2.read(in, 1000));
        assertEquals(1020, r2.getOffset());
        assertArrayEquals(new byte[] { 4, 5, 6 }, ((RecordInfo) r2).data);

        RecordInfo r1 = new RecordInfo(0);
        // Unlike the other modes, this read returns 0; its leading int goes to extra instead of
        // being added to the base.
        assertEquals(0, r1.read(in, 1000));
        assertEquals(30, r1.extra);
        assertArrayEquals(new byte[] { 1, 2, 3, 4 }, r1.data);

        RecordInfo r0 = new RecordInfo();
        assertEquals(1100, r0.read(in, 1000));
        assertArrayEquals(new int[] { 1100, 1105, 1112 }, r0.offsets);
        assertEquals(6, r0.level);
        assertTrue(r0.compressed);
        assertEquals(2, r0.kind);
        assertFalse(r0.flagged);
        assertEquals(40, r0.extra);
        // Nothing may be left over, proving no read took too few or too many bytes.
        assertEquals(0, in.available());
    }
}
