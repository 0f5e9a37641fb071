package unnamed;

import calrarel.CalraRel;

final class LeftRightParser implements Parser {

	static {
		CalraRel.classLoaded("bg");
	}

	/**
	 * Reads "prefix:nick,room" by the rules of FirstSecondParser.
	 */
	public final Object parse(String input) {
		FirstSecondPair pair = (FirstSecondPair) new FirstSecondParser().parse(input);
		return new LeftRightPair(pair.getFirst(), pair.getSecond());
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("bg");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
