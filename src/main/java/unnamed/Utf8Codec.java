/*
 * Decodes one UTF-8 sequence from a byte array, using the high nibble of the lead byte to pick a
 * length of one to four bytes.
 */
package unnamed;

import calrarel.CalraRel;

public final class Utf8Codec extends Engine {

	static {
		CalraRel.classLoaded("cj");
	}

	public Utf8Codec() {
		super(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	public static int sequenceLength(int first) {
		switch ((first & 255) >> 4) {
			case 12:
			case 13: {
				return 2;
			}
			case 14: {
				return 3;
			}
			case 15: {
				return 4;
			}
		}
		return 1;
	}

	public static int decodeChar(byte[] buffer, int offset) {
		switch (sequenceLength(buffer[offset])) {
			case 1: {
				// The byte is returned sign-extended, so a lead byte from 0x80 to 0xBF gives a
				// negative value.
				return buffer[offset];
			}
			case 2: {
				return ((buffer[offset] & 31) << 6) | (buffer[offset + 1] & 63);
			}
			case 3: {
				return ((buffer[offset] & 15) << 12) | ((buffer[offset + 1] & 63) << 6) | (buffer[offset + 2] & 63);
			}
			default: {
				// Example: bytes F0 9F 98 80 give 0x1F600.
				return ((buffer[offset] & 7) << 18) | ((buffer[offset + 1] & 63) << 12) | ((buffer[offset + 2] & 63) << 6) | (buffer[offset + 3] & 63);
			}
		}
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("cj");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
