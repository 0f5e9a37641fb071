/*
 * Holder for a Vector of items, a label and an enabled flag, where each new list starts empty and
 * enabled.
 */
package unnamed;

import java.util.Vector;

import calrarel.CalraRel;

public final class EntryList {

	public Vector items;

	public String label;

	public boolean enabled;

	static {
		CalraRel.classLoaded("j");
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("j");
	}

	public static void staticSuperCleaningRoutine() {
	}

	public EntryList() {
		items = new Vector();
		enabled = true;
	}
}
