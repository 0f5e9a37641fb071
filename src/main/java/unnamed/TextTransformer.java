/*
 * Rewrites a phrase character by character using the lookup tables of a TelexTable, and builds the
 * result in that table's output field. The first character is copied as is. Each later character
 * found in state.keys either appends itself or replaces a span of the output with a symbol, where
 * the span comes from the entry's position and length. Any exception returns the phrase unchanged.
 */
package unnamed;

import calrarel.CalraRel;

public final class TextTransformer {

	private TelexTable state;

	static {
		CalraRel.classLoaded("r");
	}

	public final String decode(String phrase, int key) {
		String[] entry = null;
		try {
			String output = phrase.substring(0, 1);
			int index;
			state.output = output;
			
			for (int i = 1; i < phrase.length(); i++) {
				state.output = output;
				state.current = phrase.charAt(i);
				
				// The character is lowercased before the search, so matching ignores case; the
				// index selects the key from state.indices.
				if ((index = state.keys.indexOf((state.current + "").toLowerCase())) >= 0) {					
					key = state.indices[index];
					entry = state.lookup(key);
					
					if (entry[0].equalsIgnoreCase("0")) {
						state.output = state.output + state.current;
					} else {
						String[] base = null;
						
						
						if (entry[0].charAt(0) == '\\') {
							base = new String[] { "1", state.strokedD + "", "1" };
						} else {
							
							if (key > 6) {
								base = state.expand(entry[0], key, entry[3]);
							} else {
								String content = entry[0];
								String[] symbolEntry = new String[3];
								int num;
								// Codes 25 and above count as top. num is then folded into 1..24
								// (30 becomes 6) and shifted by row times 24.
								boolean top = (num = Integer.parseInt(state.codeOf(content.charAt(0)) + "")) >= 25;
								num = (num - 1) % 24 + 1;
								int row = (key == 6) ? 0 : key;
								String[] mapped;
								if (key == 6 && !top)  {
									mapped = new String[] { "0", "0", "0" };
								} else {
									num = num + row * 24;
									char flag = state.symbolAt(num);
									content = "0";
									if (num > 24 || key == 6) {
										content = "1";
									}
									symbolEntry[0] = "1";
									symbolEntry[1] = String.valueOf(flag);
									symbolEntry[2] = content;
									mapped = symbolEntry;
								}
								base = mapped;
							}
						}
							if ("0".equalsIgnoreCase(base[0])) {
								state.output = state.output + state.current;
							} else {
								int position = Integer.parseInt(entry[1]);
								char symbol = base[1].charAt(0);
								int length = Integer.parseInt(entry[2]);
								
								
								// Replaces length characters starting at position with symbol.
								// Example: output "abc", position 1, length 1 and symbol 'x' give
								// "axc".
								state.output = state.output.substring(0, position) + symbol + state.output.substring(position + length);
						
							}
					}
				} else {
					state.output = state.output + state.current;
				}
				 output = state.output;
			}
			
			return state.output;
			
		}
		catch (Exception e) {
			return phrase;
		}
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("r");
	}

	public static void staticSuperCleaningRoutine() {
	}

	public TextTransformer() {
		state = new TelexTable();
	}
}
