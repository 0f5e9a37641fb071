package unnamed;

import calrarel.CalraRel;

final class InstantMessageParser implements Parser
{
    static
    {
        CalraRel.classLoaded("az");
    }

    /**
     * Reads "prefix:group,type,rest"; the rest keeps its commas because it is cut from the raw
     * chunk.
     */
    public final Object parse(String raw)
    {
        String chunk = raw.substring(raw.indexOf(":") + 1);
        String[] data = StringUtil.split(chunk, ",".charAt(0));
        String groupID = data[0];
        String typeID = data[1];
        // Everything after the first two fields and their separators
        String id = chunk.substring(groupID.length() + typeID.length() + 2, chunk.length());
        InstantMessage groupData = new InstantMessage(groupID, typeID, id);
        return groupData;
    }
    public static void staticClinitSuperClone() {CalraRel.classLoaded("az");}
    public static void staticSuperCleaningRoutine() {}
}
