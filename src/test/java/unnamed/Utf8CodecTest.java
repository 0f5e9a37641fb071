/*
 * Encodes one character each of one to four UTF-8 bytes and checks, at each start offset, the
 * sequence length and decoded code point.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class Utf8CodecTest {

    @Test
    public void decodesOneToFourByteSequences() throws Exception {
        byte[] b = "A\u00e9\u20ac\ud83d\ude00".getBytes("UTF-8");
        int[] at = { 0, 1, 3, 6 }, expected = { 'A', 0xe9, 0x20ac, 0x1f600 };
        for (int i = 0; i < 4; i++) {
            assertEquals(i + 1, Utf8Codec.sequenceLength(b[at[i]]));
            assertEquals(expected[i], Utf8Codec.decodeChar(b, at[i]));
        }
    }
}
