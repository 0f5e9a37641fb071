/*
 * Pairs a key string with a value string. Both are set only in the constructor and are exposed
 * through read-only getters.
 */
package unnamed;

import calrarel.CalraRel;

class KeyValue
{
    private String key;
    private String value;

    static
    {
        CalraRel.classLoaded("ar");
    }

    public KeyValue(String key, String value)
    {
        this.key = key;
        this.value = value;
    }

    public final String getKey()
    {
        return key;
    }

    public final String getValue()
    {
        return value;
    }
    public static void staticClinitSuperClone() {CalraRel.classLoaded("ar");}
    public static void staticSuperCleaningRoutine() {}
}
