/*
 * Turns a redirect reply into a ServerAddress that holds an order number, a host and a port.
 */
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
        String[] fields = StringUtil.split(responseBody, ",".charAt(0));
        int order = Integer.parseInt(fields[0]);
        String host = fields[1];
        // The port is trimmed because split leaves only its last field untrimmed. Trailing
        // whitespace would otherwise make parseInt throw.
        int port = Integer.parseInt(fields[2].trim());
        return new ServerAddress(order, host, port);
    }
    public static void staticClinitSuperClone() {CalraRel.classLoaded("aw");}
    public static void staticSuperCleaningRoutine() {}
}
