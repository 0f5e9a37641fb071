package unnamed;

import calrarel.CalraRel;

final class SlotInfoParser implements Parser
{
    static
    {
        CalraRel.classLoaded("at");
    }

    /**
     * Reads "prefix:timestamp,id,nick,text"; missing or bad fields keep their defaults instead of
     * throwing.
     */
    public final Object parse(String raw)
    {
        String rawLine = raw.substring(raw.indexOf(":") + 1);
        // A line with no comma makes split return null, and the caught exception leaves every
        // default in place.
        String[] chunks = StringUtil.split(rawLine, ",".charAt(0));
        String id = "";
        String nick = "";
        String text = "";
        int timestamp = 0;
        try
        {
            timestamp = Integer.parseInt(chunks[0]);
            id = chunks[1];
            nick = chunks[2].trim();
            text = chunks[3].trim();
        }
        catch (ArrayIndexOutOfBoundsException arrE) {}
        catch (Exception e) {}
        return new ChatDetail(timestamp, id, nick, text);
    }
    public static void staticClinitSuperClone() {CalraRel.classLoaded("at");}
    public static void staticSuperCleaningRoutine() {}
}
