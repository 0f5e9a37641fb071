package unnamed;

import calrarel.CalraRel;

final class ConferenceTextParser implements Parser {

	static {
		CalraRel.classLoaded("n");
	}

	/**
	 * Text is everything after "room,sender,", so it may contain commas. With fewer than two fields,
	 * the remaining fields stay empty.
	 */
	public final Object parse(String input) { 
			String parse;
			String[] params;
			String room = "";
			String sender = "";
			String text = "";
			parse = input.substring(input.indexOf(":") + 1);
			params = StringUtil.split(parse, ',');
			
			// For "r1,ann,hi, all" the text starts at 2+3+2 = 7, giving "hi, all". For "r1,ann"
			// the start 7 is past the end, so the catch keeps room and sender and leaves the text
			// empty.
			try {
				room = params[0];
				sender = params[1];
				// Adding 2 skips the two commas.
				text = parse.substring(room.length() + sender.length() + 2, parse.length());
			} catch (IndexOutOfBoundsException e) {
			}
		return new ConferenceText(room, sender, text);
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("n");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
