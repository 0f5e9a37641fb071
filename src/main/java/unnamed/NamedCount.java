package unnamed;

import calrarel.CalraRel;

/**
 * Name and count holder. The first constructor argument is ignored.
 */
final class NamedCount {

	private String name;

	private int count;

	static {
		CalraRel.classLoaded("f");
	}

	public final String getName() {
		return name;
	}

	public final int getCount() {
		return count;
	}

	public NamedCount(int class1, String name, int count) {
		this.name = name;
		this.count = count;
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("f");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
