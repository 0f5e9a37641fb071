package unnamed;

import java.io.DataInput;
import java.io.IOException;

import calrarel.CalraRel;

/**
 * The base of record headers: its kind, where it starts, and how it is read (RecordInfo).
 */
public abstract class RecordBase {

	static {
		CalraRel.classLoaded("by");
	}

	public abstract byte getType();

	public abstract int getOffset();

	/**
	 * Each subclass reads its own header layout from in; offset is where the record starts.
	 */
	public abstract int read(DataInput in, int offset) throws IOException;

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("by");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
