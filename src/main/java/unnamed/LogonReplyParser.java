package unnamed;

import calrarel.CalraRel;

final class LogonReplyParser implements Parser {

	static {
		CalraRel.classLoaded("bm");
	}

	/**
	 * Reads the logon reply "prefix:value" (or "prefix:text,value"): the last comma field is the
	 * value, an error code when negative. A value that is not a number throws.
	 */
	public final Object parse(String input) {
		String parse = input.substring(input.indexOf(":") + 1);
		// "lg:ok,-3" gives the value -3; without a comma the whole text after ":" is parsed, and
		// TimedValue keeps that text too.
		return new TimedValue(parse, Long.parseLong(parse.substring(parse.lastIndexOf(",") + 1).trim()));
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("bm");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
