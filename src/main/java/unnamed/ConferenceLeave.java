/*
 * Holds the user and room of someone leaving a conference room; the join and decline parsers also
 * use it as their intermediate result.
 */
package unnamed;

import calrarel.CalraRel;

/**
 * Who left a conference room, and the room.
 */
class ConferenceLeave {

	private String user;

	private String room;

	static {
		CalraRel.classLoaded("k");
	}

	public final String getUser() {
		return user;
	}

	public final String getRoom() {
		return room;
	}

	/**
	 * Both fields are set only here and have no setters.
	 */
	public ConferenceLeave(String user, String room) {
		this.user = user;
		this.room = room;
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("k");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
