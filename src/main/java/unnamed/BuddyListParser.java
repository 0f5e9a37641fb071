/*
 * Turns a "prefix:user,time,message" line into a TextEntry, or returns null when any step of the
 * parse throws. Fields come from splitting the part after the first colon on commas, and fields
 * missing from the end stay empty strings.
 */
package unnamed;

import calrarel.CalraRel;

final class BuddyListParser implements Parser {

	static {
		CalraRel.classLoaded("q");
	}

	public final Object parse(String input) {
		String[] stringplitted = null;

		String parse = "";
		String user = "";
		String time = "";
		String message = "";

		TextEntry record;
		record = null;
		try {
			parse = input.substring(input.indexOf(":") + 1);
			stringplitted = StringUtil.split(parse, ',');

			if (stringplitted.length >= 1) {
				user = stringplitted[0];
				stringplitted[0] = null;
			}
			if (stringplitted.length >= 2) {
				time = stringplitted[1];
				stringplitted[1] = null;
			}
			if (stringplitted.length >= 3) {
				// Only the third split element is kept and trimmed, so the message runs only up to
				// the next comma.
				message = stringplitted[2].trim();
				stringplitted[2] = null;
			}

			record = new TextEntry(user, time, message);
		} catch (Exception e) {
			// ignored: message parsing may fail for malformed input
		}

		return record;
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("q");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
