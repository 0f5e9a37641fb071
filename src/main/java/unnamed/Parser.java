/*
 * Common contract for turning one raw server line into a parsed object.
 */
package unnamed;

public abstract interface Parser
{
    public abstract Object parse(String raw);
}
