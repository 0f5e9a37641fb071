/*
 * Parses an instant message line of the form "prefix:sender,type,text" into an InstantMessage, and
 * keeps any commas inside the text.
 */
package unnamed;

import calrarel.CalraRel;

final class InstantMessageParser implements Parser
{
    static
    {
        CalraRel.classLoaded("az");
    }

    public final Object parse(String raw)
    {
        String chunk = raw.substring(raw.indexOf(":") + 1);
        String[] data = StringUtil.split(chunk, ",".charAt(0));
        String sender = data[0];
        String typeID = data[1];
        // Everything after the first two fields and their separators
        String text = chunk.substring(sender.length() + typeID.length() + 2, chunk.length());
        // For "x:bob,1,hi, there" the text starts at offset 3 + 1 + 2 = 6, which gives "hi,
        // there".
        return new InstantMessage(sender, typeID, text);
    }
    public static void staticClinitSuperClone() {CalraRel.classLoaded("az");}
    public static void staticSuperCleaningRoutine() {}
}
