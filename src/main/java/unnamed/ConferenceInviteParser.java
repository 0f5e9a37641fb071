package unnamed;

import calrarel.CalraRel;

final class ConferenceInviteParser implements Parser {

	static {
		CalraRel.classLoaded("bf");
	}

	/**
	 * Reads a conference invite "prefix:room,inviter,m1:m2:...,message" the way MessageProcessor
	 * uses it: name is the inviter, parts the members, room the room and message the message (which
	 * keeps its commas). A single member still gives an array. Fewer than four fields give null.
	 */
	public final Object parse(String input) {
		String parse = input.substring(input.indexOf(":") + 1);
		int first = parse.indexOf(",");
		// Each search starts after the comma before it; with no comma at all, all three indexes
		// are -1.
		int second = parse.indexOf(",", first + 1);
		int third = parse.indexOf(",", second + 1);
		if (first < 0 || second < 0 || third < 0) {
			return null;
		}
		String members = parse.substring(second + 1, third).trim();
		String[] parts = StringUtil.split(members, ':');
		// A null result from split becomes a one-member array.
		if (parts == null) {
			parts = new String[] { members };
		}
		// For "CINVT:r1,ann,bob:cy,hi, all" this gives inviter "ann", members bob and cy, room
		// "r1" and message "hi, all".
		return new ConferenceInvite(parse.substring(first + 1, second).trim(), parts, parse.substring(0, first).trim(), parse.substring(third + 1));
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("bf");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
