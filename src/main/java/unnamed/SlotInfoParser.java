/*
 * Parses a slot information reply into a ChatDetail that carries a slot number, a name, and an SMS
 * text and number.
 */
package unnamed;

import calrarel.CalraRel;

final class SlotInfoParser implements Parser
{
    static
    {
        CalraRel.classLoaded("at");
    }

    /**
     * Reads "prefix:slot,name,sms text,sms number"; missing or bad fields keep their defaults instead of
     * throwing.
     */
    public final Object parse(String raw)
    {
        String rawLine = raw.substring(raw.indexOf(":") + 1);
        String[] chunks = StringUtil.split(rawLine, ",".charAt(0));
        String name = "";
        String smsText = "";
        String smsNumber = "";
        int slot = 0;
        // Fields are assigned in order, so a failure keeps every field read before it. For
        // "p:3,room" the slot is 3 and the name is "room", and both SMS fields stay empty. With no
        // comma, split returns null and every field keeps its default.
        try
        {
            slot = Integer.parseInt(chunks[0]);
            name = chunks[1];
            smsText = chunks[2].trim();
            smsNumber = chunks[3].trim();
        }
        catch (ArrayIndexOutOfBoundsException arrE) {}
        catch (Exception e) {}
        return new ChatDetail(slot, name, smsText, smsNumber);
    }
    public static void staticClinitSuperClone() {CalraRel.classLoaded("at");}
    public static void staticSuperCleaningRoutine() {}
}
