/*
 * Record header whose layout depends on mode. The constructor picks the mode: -1 by default, 1, 2
 * or 3 by the number of int arguments, and 3 for the five-argument form. read fills that mode's
 * fields from a DataInput and returns a position. getType and getOffset map the mode to a type
 * code and to the field holding that position.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

import calrarel.CalraRel;

public final class RecordInfo extends RecordBase {

	public boolean compressed;
	public byte kind;
	public int start;
	public int count;
	public int extra;
	public int mode;
	public boolean flagged;
	public byte level;
	public byte[] data;
	public int[] offsets;

	static {
		CalraRel.classLoaded("cm");
	}

	public final byte getType() {
	  if (mode == 3) {
	    return 2;
	  }
	  if (mode == 2) {
	    return 1;
	  }
	  if (mode == 1) {
	    return 0;
	  }
	  return 4;
	}


	public final int getOffset() {
	  if (mode == 3) {
	    return start;
	  }
	  if (mode == 2) {
	    return extra;
	  }
	  if (mode == 1) {
	    return -1;
	  }
	  return -1;
	}


	public final int read(DataInput in, int offset) throws IOException {
		int result = 0;
		if (mode == 3) {
			start = in.readInt() + offset;

			int code = in.readUnsignedByte();
			kind = (byte) (code & 7);
			// flagged is true exactly when bit 3 of code is clear. Example: code 0x25 gives kind
			// 5, level 2 and flagged true.
			flagged = (((((code & 8) | -(code & 8)) >>> 31) ^ 1) & 1) != 0;
			level = (byte) ((code & 112) >> 4);
			count = in.readInt();

			result = start;
		} else {
			if (mode == 2) {
				extra = in.readInt() + offset;

				count = in.readUnsignedShort();
				start = in.readUnsignedShort();
				// The array takes the larger of the two shorts, so count 10 and start 4 read 10
				// bytes.
				data = new byte[(count > start) ? count : start];

				in.readFully(data);
				result = extra;
			} else {
				if (mode == 1) {
					// Unlike modes 2 and 3, offset is not added here and the result stays 0.
					extra = in.readInt();

					data = new byte[4];
					in.readFully(data);
				} else {
					int code = in.readUnsignedByte();
					level = (byte) (code & 7);
					compressed = (((((code & 8) | -(code & 8)) >>> 31) ^ 1) & 1) != 0;
					kind = (byte) ((code & 112) >> 4);
					flagged = (((((code & 128) | -(code & 128)) >>> 31) ^ 1) & 1) != 0;
					
					extra = in.readInt();
					short offsetCount = in.readShort();
					// An offsetCount of zero or less throws when offsets[0] is written.
					offsets = new int[offsetCount];
					
					offsets[0] = in.readInt() + offset;				
					for (int i = 1; i < offsetCount; i++) {
						// Each later offset is a delta from the one before it. Example: offset 100
						// with values 8, 4 and 6 gives 108, 112 and 118.
						offsets[i] = in.readInt() + offsets[i - 1];
					}
					
					result = offsets[0];
				}
			}
		}
		return result;
	}

	public RecordInfo() {
		mode = -1;
		kind = 0;
		level = 0;
	}

	public RecordInfo(int init) {
		mode = 1;
		extra = -1;
	}

	public RecordInfo(int first, int second) {
		mode = 2;
		extra = -1;
		count = -1;
		start = -1;
	}

	public RecordInfo(int first, int second, int third) {
		mode = 3;
		start = -1;
		level = 0;
		kind = 0;
	}

	public RecordInfo(int recordStart, byte recordKind, boolean recordFlag, byte recordLevel, int recordSize) {
		mode = 3;
		start = recordStart;
		kind = recordKind;
		flagged = recordFlag;
		level = recordLevel;
		count = recordSize;
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("cm");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
