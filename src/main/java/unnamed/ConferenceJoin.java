/*
 * Holds the user and room of someone joining a conference room, as ConferenceJoinParser builds it.
 */
package unnamed;

import calrarel.CalraRel;

/**
 * Who joined a conference room, and the room.
 */
class ConferenceJoin {

	private String user;

	private String room;

	static {
		// Repeated reports of "o", such as the one from staticClinitSuperClone, leave CalraRel's
		// load list unchanged.
		CalraRel.classLoaded("o");
	}

	public final String getUser() {
		return user;
	}

	public final String getRoom() {
		return room;
	}

	public ConferenceJoin(String user, String room) {
		this.user = user;
		this.room = room;
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("o");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
