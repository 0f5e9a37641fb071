package unnamed;

import calrarel.CalraRel;

/**
 * Plain holder for one buddy of the list; all fields are public and set by the caller.
 */
public final class Contact
{
    /**
     * There is no constructor, so a new Contact has null strings and status 0 until the caller
     * fills it.
     */
    public String address;
    public String name;
    public byte status;
    public String description;

    static
    {
        CalraRel.classLoaded("as");
    }

    public static void staticClinitSuperClone() {CalraRel.classLoaded("as");}
    public static void staticSuperCleaningRoutine() {}
}
