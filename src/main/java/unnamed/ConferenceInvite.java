package unnamed;

import calrarel.CalraRel;

/**
 * A conference invitation: the inviter, the members, the room and the message. The parts array
 * is stored and returned as the same reference, so changes to it are shared.
 */
class ConferenceInvite
{
    private String name;
    private String[] parts;
    private String room;
    private String message;

    static
    {
        CalraRel.classLoaded("ax");
    }

    /**
     * The parameter names do not match the fields: text becomes the room and target the message.
     * ConferenceInviteParser passes inviter, members, room, message.
     */
    public ConferenceInvite(String name, String[] parts, String text, String target)
    {
        this.name = name;
        this.parts = parts;
        this.room = text;
        this.message = target;
    }

    public final String getName()
    {
        return name;
    }

    public final String[] getParts()
    {
        return parts;
    }

    public final String getRoom()
    {
        return room;
    }

    public final String getMessage()
    {
        return message;
    }
    public static void staticClinitSuperClone() {CalraRel.classLoaded("ax");}
    public static void staticSuperCleaningRoutine() {}
}
