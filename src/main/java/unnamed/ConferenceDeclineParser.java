/*
 * Parses a conference decline line by reusing ConferenceLeaveParser, then repacks that result's
 * user and room into a ConferenceDecline.
 */
package unnamed;

import calrarel.CalraRel;

final class ConferenceDeclineParser implements Parser {

	static {
		CalraRel.classLoaded("bg");
	}

	/**
	 * Reads "prefix:nick,room" by the rules of ConferenceLeaveParser.
	 */
	public final Object parse(String input) {
		ConferenceLeave pair = (ConferenceLeave) new ConferenceLeaveParser().parse(input);
		// Both fields carry over unchanged; only the result type differs.
		return new ConferenceDecline(pair.getUser(), pair.getRoom());
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("bg");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
