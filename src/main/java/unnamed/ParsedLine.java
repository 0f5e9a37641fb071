package unnamed;

import calrarel.CalraRel;

/**
 * Immutable result of parsing one line; the parts array is stored and returned as the same
 * reference, so changes to it are shared.
 */
class ParsedLine
{
    private String name;
    private String[] parts;
    private String room;
    private String message;

    static
    {
        CalraRel.classLoaded("ax");
    }

    public ParsedLine(String name, String[] parts, String text, String target)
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
