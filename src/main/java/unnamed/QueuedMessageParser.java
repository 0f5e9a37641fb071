package unnamed;

import calrarel.CalraRel;

final class QueuedMessageParser implements Parser {

	static {
		CalraRel.classLoaded("be");
	}

	/**
	 * Reads "prefix:from,text" into key from and value text; the text keeps its commas. A line
	 * without a comma gives null.
	 */
	public final Object parse(String input) {
		String parse = input.substring(input.indexOf(":") + 1);
		int comma = parse.indexOf(",");
		if (comma < 0) {
			return null;
		}
		// Only the sender is trimmed: "qm:bob , hi, you" gives key "bob" and value " hi, you" with
		// its leading space.
		return new KeyValue(parse.substring(0, comma).trim(), parse.substring(comma + 1));
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("be");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
