package unnamed;

import calrarel.CalraRel;

/**
 * The Telex table of TextTransformer, which turns plain typing into Vietnamese: a tone key (s f r
 * x j; z takes the tone off) or a shape key (aa â, ee ê, oo ô, aw ă, ow ơ, uw ư, dd đ) changes a
 * letter already typed in the same word, so "tieengs" gives "tiếng". TextTransformer keeps the
 * text so far in output and the character just typed in current.
 */
public final class TelexTable {
	/**
	 * The 24 vowels, lower then upper case, once for each tone: none, acute (s), grave (f), hook
	 * (r), tilde (x), dot below (j). codeOf and symbolAt number them from 1, so a code above 24
	 * carries a tone.
	 */
	private static final String VOWELS = "aăâeêioôơuưyAĂÂEÊIOÔƠUƯY" + "áắấéếíóốớúứýÁẮẤÉẾÍÓỐỚÚỨÝ"
			+ "àằầèềìòồờùừỳÀẰẦÈỀÌÒỒỜÙỪỲ" + "ảẳẩẻểỉỏổởủửỷẢẲẨẺỂỈỎỔỞỦỬỶ" + "ãẵẫẽễĩõỗỡũữỹÃẴẪẼỄĨÕỖỠŨỮỸ"
			+ "ạặậẹệịọộợụựỵẠẶẬẸỆỊỌỘỢỤỰỴ";

	String output;
	char current;
	// the Telex keys, lower case
	String keys = "sfrxjzaeowd";
	// the number of each key: 1-5 the tones in the order of VOWELS, 6 no tone, 7-10 shapes, 11 đ
	int[] indices = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 };
	// the letter a "\\" entry puts in: đ or Đ
	char strokedD;
	// for the shape keys 7-10 (a, e, o, w): pairs of a plain vowel and the vowel it becomes
	private String[] shapes = { "aâ", "eê", "oô", "aăoơuư" };

	static {
		CalraRel.classLoaded("af");
	}

	/**
	 * Finds the letter of the last word of output that key changes: {letter, position, length,
	 * shapes of the key}. The letter is "0" when the key changes nothing (it is then typed as
	 * itself) and "\\" for đ, whose letter is strokedD. A tone goes on the vowel with a shape mark
	 * (the last one, so ươ takes it on ơ), else on the only vowel, the middle one of three, the
	 * second of two before a final consonant or the first of two at the end of the word; the u of
	 * "qu" and the i of "gi" don't count.
	 */
	String[] lookup(int key) {
		String[] none = { "0", "0", "0", "" };
		// The word starts after the last space, or at 0 when there is none.
		int start = output.lastIndexOf(' ') + 1;
		if (key == 11) {
			int d = Math.max(output.lastIndexOf('d'), output.lastIndexOf('D'));
			// A d before the current word is left alone.
			if (d < start) {
				return none;
			}
			strokedD = output.charAt(d) == 'd' ? 'đ' : 'Đ';
			return new String[] { "\\", "" + d, "1", "" };
		}
		// the last group of vowels in the word
		int last = output.length() - 1;
		// Steps back over the word's final consonants: in "tieng" last stops at e (2), and first
		// then stops at i (1).
		while (last >= start && codeOf(output.charAt(last)) == 0) {
			last--;
		}
		if (last < start) {
			return none;
		}
		int first = last;
		while (first > start && codeOf(output.charAt(first - 1)) > 0) {
			first--;
		}
		int at = last;
		if (key > 6) {
			String pairs = shapes[key - 7];
			// Finds the last vowel of the group at an even place in pairs, one the key can still
			// shape; -1 and odd places are skipped.
			while (at >= first && pairs.indexOf(plain(at)) % 2 != 0) {
				at--;
			}
			if (at < first) {
				return none;
			}
			// "uo" and w give "ươ": the u changes here, the o through the returned entry
			if (key == 10 && plain(at) == 'o' && at > first && plain(at - 1) == 'u') {
				// Shapes the u in place, through expand with the same pairs.
				output = output.substring(0, at - 1) + expand(output.charAt(at - 1) + "", key, pairs)[1] + output.substring(at);
			}
			return new String[] { output.charAt(at) + "", "" + at, "1", pairs };
		}
		char before = first > start ? Character.toLowerCase(output.charAt(first - 1)) : ' ';
		// The u of "qu" and the i of "gi" are dropped only when another vowel follows.
		if (first < last && (before == 'q' && plain(first) == 'u' || before == 'g' && plain(first) == 'i')) {
			first++;
		}
		// Three vowels take the middle one; two take the second before a consonant, as e in
		// "tieng", else the first.
		at = last - first == 2 || last - first == 1 && last < output.length() - 1 ? first + 1 : first;
		for (int i = first; i <= last; i++) {
			if ("ăâêôơư".indexOf(plain(i)) >= 0) {
				at = i;
			}
		}
		return new String[] { output.charAt(at) + "", "" + at, "1", "" };
	}

	/**
	 * Gives vowel the shape that pairs (those of shape key key) assigns it, keeping its tone and
	 * case: {"1", new letter, "1"}.
	 */
	String[] expand(String vowel, int key, String pairs) {
		int code = codeOf(vowel.charAt(0)) - 1;
		// code % 12 gives the plain lower-case vowel, and the whole twelves keep tone and case: Ó
		// (code 43) with pairs "oô" becomes symbolAt(44), Ố.
		char shaped = pairs.charAt(pairs.indexOf(VOWELS.charAt(code % 12)) + 1);
		return new String[] { "1", symbolAt(code - code % 12 + VOWELS.indexOf(shaped) + 1) + "", "1" };
	}

	// the vowel at index i of output without tone, lower case
	private char plain(int i) {
		// Only valid for vowels; another character gives index -1 and charAt throws.
		return VOWELS.charAt((codeOf(output.charAt(i)) - 1) % 12);
	}

	// 1-144 for a vowel, 0 for any other character
	int codeOf(char c) {
		return VOWELS.indexOf(c) + 1;
	}

	char symbolAt(int code) {
		return VOWELS.charAt(code - 1);
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("af");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
