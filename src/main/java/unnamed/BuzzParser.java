/*
 * Parses a buzz line into a BuzzRecord of sender and text, and reports the tag "bi" when the class
 * loads.
 */
package unnamed;

import calrarel.CalraRel;

final class BuzzParser implements Parser {

	static {
		CalraRel.classLoaded("bi");
	}

	/**
	 * Reads "prefix:from" or "prefix:from,text".
	 */
	public final Object parse(String input) {
		String parse = input.substring(input.indexOf(":") + 1);
		int comma = parse.indexOf(",");
		if (comma < 0) {
			return new BuzzRecord(parse.trim(), "");
		}
		// Only the sender is trimmed, so "x:ann, hi" gives the sender "ann" and the text " hi".
		return new BuzzRecord(parse.substring(0, comma).trim(), parse.substring(comma + 1));
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("bi");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
