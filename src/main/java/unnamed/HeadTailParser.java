package unnamed;

import calrarel.CalraRel;

final class HeadTailParser implements Parser {

	static {
		CalraRel.classLoaded("bh");
	}

	/**
	 * Reads "prefix:nick,room" by the rules of KeyValueParser.
	 */
	public final Object parse(String input) {
		FirstSecondPair pair = (FirstSecondPair) new KeyValueParser().parse(input);
		return new HeadTailPair(pair.getFirst(), pair.getSecond());
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("bh");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
