package unnamed;

import calrarel.CalraRel;

final class OnlineListParser implements Parser {

	static {
		CalraRel.classLoaded("bj");
	}

	/**
	 * Keeps everything after the first ":" as the entry's text.
	 */
	public final Object parse(String input) {
		// Without a ":" indexOf gives -1, so the whole input is kept.
		return new OnlineList(input.substring(input.indexOf(":") + 1));
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("bj");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
