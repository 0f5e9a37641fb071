package unnamed;

import calrarel.CalraRel;

/**
 * Key and value holder. The middle constructor argument is ignored.
 */
class KeyValue2 {

	private String key;

	private String value;

	static {
		CalraRel.classLoaded("g");
	}

	public final String getKey() {
		return key;
	}

	public final String getValue() {
		return value;
	}

	public KeyValue2(String key, String udpate, String value) {
		this.key = key;
		this.value = value;
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("g");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
