/*
 * Parses "prefix:name,type,value" into a NamedTypedValue and trims the value.
 */
package unnamed;

import calrarel.CalraRel;

final class PresenceParser implements Parser {

	static {
		CalraRel.classLoaded("e");
	}

	public final Object parse(String input) { 
		String parse;
		int t = 0;
		parse = input.substring(input.indexOf(":") + 1);
		String n = parse.substring(0, parse.indexOf(","));
		parse = parse.substring(parse.indexOf(",") + 1);
		String tt = parse.substring(0, parse.indexOf(","));
		String v = parse.substring(parse.indexOf(",") + 1);
		try {
		 // A type that is not a valid byte, such as "300" or "x", becomes 12. A missing comma
		 // instead throws out of parse.
		 t = Byte.parseByte(tt);
		} catch (Exception e) {
			t = 12;
		}
		return new NamedTypedValue(n, (byte)t, v.trim());
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("e");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
