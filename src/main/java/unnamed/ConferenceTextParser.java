package unnamed;

import calrarel.CalraRel;

final class ConferenceTextParser implements Parser {

	static {
		CalraRel.classLoaded("n");
	}

	/**
	 * Text is everything after "id,handle,", so it may contain commas. With fewer than two fields,
	 * the remaining fields stay empty.
	 */
	public final Object parse(String input) { 
			String parse;
			String[] params;
			String userId = "";
			String handle = "";
			String text = "";
			parse = input.substring(input.indexOf(":") + 1);
			params = StringUtil.split(parse, ',');
			
			try {
				userId = params[0];
				handle = params[1];
				// Adding 2 skips the two commas.
				text = parse.substring(userId.length() + handle.length() + 2, parse.length());
			} catch (IndexOutOfBoundsException e) {
			}
		return new ConferenceText(userId, handle, text);
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("n");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
