/*
 * Parses a conference join line through ConferenceLeaveParser and repacks the resulting user and
 * room as a ConferenceJoin.
 */
package unnamed;

import calrarel.CalraRel;

final class ConferenceJoinParser implements Parser {

	static {
		CalraRel.classLoaded("bh");
	}

	/**
	 * Reads "prefix:nick,room" by the rules of ConferenceLeaveParser.
	 */
	public final Object parse(String input) {
		// A new ConferenceLeaveParser is built on each call; this parser keeps no state of its
		// own.
		ConferenceLeave pair = (ConferenceLeave) new ConferenceLeaveParser().parse(input);
		return new ConferenceJoin(pair.getUser(), pair.getRoom());
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("bh");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
