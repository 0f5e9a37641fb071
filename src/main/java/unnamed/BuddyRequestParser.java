/*
 * Parses "prefix:code,name,team,text" into a ChatEntry, turning a code that is not a number into
 * 0. Fields missing from the end stay empty.
 */
package unnamed;

import calrarel.CalraRel;

final class BuddyRequestParser implements Parser {

	static {
		CalraRel.classLoaded("h");
	}

	public final Object parse(String s) {
		String message;
		String[] param;
		String messageText = "";
		int code = 0;
		String name = "";
		String team = "";
		message = s.substring(s.indexOf(":") + 1);
		param = StringUtil.split(message, ',');
		
		try {
			code = Integer.parseInt(param[0]);
		} catch (Exception e) {
			code = 0;
		}
		
		try {
			name = param[1];
			team = param[2];
			// The offset is taken on s and adds 9 to the three field lengths, so the text starts
			// in the right place only for a five-character prefix. Example: "abcde:7,ann,red,hi
			// there" gives 1+3+3+9=16, the index of "hi there".
			messageText = s.substring(param[0].length() + param[1].length() + param[2].length() + 9, s.length());
		} catch (ArrayIndexOutOfBoundsException e) {
			// ignored: fields may be missing from message
		}
		
		return new ChatEntry(code, name, team, messageText);
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("h");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
