package unnamed;

import calrarel.CalraRel;

final class GroupParser implements Parser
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
        KeyValue2 groupData = new KeyValue2(groupID, typeID, id);
        return groupData;
    }
    public static void staticClinitSuperClone() {CalraRel.classLoaded("az");}
    public static void staticSuperCleaningRoutine() {}
}
