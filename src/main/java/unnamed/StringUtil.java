/*
 * Splits a string on a single-character delimiter into an array of fields.
 */
package unnamed;

import java.util.Vector;

import calrarel.CalraRel;

public final class StringUtil
{
    static
    {
        CalraRel.classLoaded("aq");
    }

    public static String[] split(String str, char dlm)
    {
        Vector spl = new Vector();
        int off = 0;
        int next;
        // Returns null, not a one-element array, when the delimiter never occurs.
        if ((next = str.indexOf(dlm, off)) < 0)
        {
            return null;
        }
        for (; next >= 0; next = str.indexOf(dlm, off))
        {
            spl.addElement(str.substring(off, next).trim());
            off = next + 1;
        }
        if (spl.size() == 0)
        {
            return null;
        }
        // The final field is taken after the last delimiter and, unlike the others, is not
        // trimmed. For example, "a , b, c " gives "a", "b" and " c ".
        spl.addElement(str.substring(str.lastIndexOf(dlm) + 1, str.length()));
        String[] arr = new String[spl.size()];
        for (int i = 0; i < spl.size(); i++)
        {
            arr[i] = spl.elementAt(i).toString();
        }
        return arr;
    }
    public static void staticClinitSuperClone() {CalraRel.classLoaded("aq");}
    public static void staticSuperCleaningRoutine() {}
}
