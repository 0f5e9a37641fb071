/*
 * Immutable name, byte kind and string value, built by PresenceParser from presence lines.
 */
package unnamed;

import calrarel.CalraRel;

class NamedTypedValue {

	private String name;

	/**
	 * PresenceParser stores 12 here when the type field is not a valid byte.
	 */
	private byte kind;

	private String value;

	static {
		CalraRel.classLoaded("i");
	}

	public final String getName() {
		return name;
	}

	public final byte getKind() {
		return kind;
	}

	public final String getValue() {
		return value;
	}

	public NamedTypedValue(String name, byte kind, String value) {
		this.name = name;
		this.kind = kind;
		this.value = value;
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("i");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
