package unnamed;

import calrarel.CalraRel;

final class HeadTailParser implements Parser {

	static {
		CalraRel.classLoaded("bh");
	}

	/**
	 * Reads "prefix:nick,room" by the rules of FirstSecondParser.
	 */
	public final Object parse(String input) {
		FirstSecondPair pair = (FirstSecondPair) new FirstSecondParser().parse(input);
		return new HeadTailPair(pair.getFirst(), pair.getSecond());
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("bh");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
