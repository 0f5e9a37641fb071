/*
 * Holds the user and room of a declined conference invitation, as ConferenceDeclineParser builds
 * it.
 */
package unnamed;

import calrarel.CalraRel;

/**
 * Who declined a conference invitation, and the room.
 */
class ConferenceDecline {
	private String user;
	private String room;

	static {
		// Later reports of "m", such as the one from staticClinitSuperClone, leave CalraRel's load
		// list unchanged.
		CalraRel.classLoaded("m");
	}

	public final String getUser() {
		return user;
	}

	public final String getRoom() {
		return room;
	}

	public ConferenceDecline(String user, String room) {
		this.user = user;
		this.room = room;
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("m");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
