package unnamed;

import calrarel.CalraRel;

public final class TextTransformer {

	private TelexTable state;

	static {
		CalraRel.classLoaded("r");
	}

	/**
	 * Rebuilds the output one character at a time from the first character of the phrase. Any
	 * exception returns the input unchanged.
	 */
	public final String decode(String phrase, int key) {
		String[] entry = null;
		try {
			String phraze = phrase.substring(0, 1);
			int index;
			state.output = phraze;
			
			for (int i = 1; i < phrase.length(); i++) {
				state.output = phraze;
				state.current = phrase.charAt(i);
				
				TelexTable lookupState = state;
				TelexTable charState = lookupState;
				// Characters not in keys are copied through as they are.
				if ((index = lookupState.keys.indexOf((charState.current + "").toLowerCase())) >= 0) {					
					// The key parameter is overwritten here, so the caller's value is never used.
					key = charState.indices[index];
					TelexTable entryState = charState;
					entry = charState.lookup(key);
					
					if (entry[0].equalsIgnoreCase("0")) {
						entryState.output = entryState.output + entryState.current;
					} else {
						String[] base = null;
						
						
						if (entry[0].charAt(0) == '\\') {
							base = new String[] { "1", entryState.strokedD + "", "1" };
						} else {
							
							if (key > 6) {
								base = entryState.expand(entry[0], key, entry[3]);
							} else {
								String elem = entry[0];
								int low = key;
								String content = elem;
								TelexTable codeState = entryState;
								String[] symbolEntry = new String[3];
								int num;
								boolean top = (num = Integer.parseInt(codeState.codeOf(content.charAt(0)) + "")) >= 25;
								int code = num;
								// Folds the code into 1..24. For example 30 gives 6, and with row
								// 2 num becomes 6 + 48 = 54.
								num = (code - 1) % 24 + 1;
								int row = (low == 6) ? 0 : low;
								String[] mapped;
								if (low == 6 && !top)  {
									mapped = new String[] { "0", "0", "0" };
								} else {
									num = num + row * 24;
									char flag = codeState.symbolAt(num);
									content = "0";
									if (num > 24 || low == 6) {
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
								entryState.output = entryState.output + entryState.current;
							} else {
								int position = Integer.parseInt(entry[1]);
								char symbol = base[1].charAt(0);
								int length = Integer.parseInt(entry[2]);
								
								
								// Replaces length characters at position with the mapped symbol.
								// Out-of-range positions throw and fall back to the original
								// phrase.
								String replaced = entryState.output.substring(0, position) + symbol + entryState.output.substring(position + length);
								entryState.output = replaced;
								base[2].equalsIgnoreCase("0");
						
							}
					}
				} else {
					charState.output = charState.output + charState.current;
				}
				 phraze = state.output;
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
