package unnamed;

import calrarel.CalraRel;

final class RedirectParser implements Parser
{
    static
    {
        CalraRel.classLoaded("aw");
    }

    /**
     * Reads "prefix:order,host,port"; unlike SlotInfoParser it throws on missing or non-numeric
     * fields.
     */
    public final Object parse(String repliedMsg)
    {
        String responseBody = repliedMsg.substring(repliedMsg.indexOf(":") + 1);
        String[] tag = StringUtil.split(responseBody, ",".charAt(0));
        int order = Integer.parseInt(tag[0]);
        String targetID = tag[1];
        int curCount = Integer.parseInt(tag[2].trim());
        ServerAddress entrycount = new ServerAddress(order, targetID, curCount);
        return entrycount;
    }
    public static void staticClinitSuperClone() {CalraRel.classLoaded("aw");}
    public static void staticSuperCleaningRoutine() {}
}
