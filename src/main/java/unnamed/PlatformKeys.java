/*
 * Detects the handset family once, then works out which raw key codes act as the left soft, right
 * soft, alternate soft, clear and special keys. It also translates raw Canvas key codes into the
 * program's own key numbers. The static initializer and staticClinitSuperClone build the instance
 * held in the static field. Instance field initializers run before the constructor body, so the
 * query canvas, platform and model are ready when the find methods run. Each find method branches
 * on the platform string, and for some families checks key names reported by the canvas.
 * mapKeyCode then compares incoming codes against the stored results.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

import calrarel.CalraRel;

public final class PlatformKeys
{
    /**
     * Set by the static initializer and replaced by staticClinitSuperClone; getInstance returns
     * whichever is current.
     */
    private static PlatformKeys instance;
    /**
     * Used by the find methods and mapKeyCode to ask for key names and game actions.
     */
    private final Canvas canvas = new KeyQueryCanvas(this);

    /**
     * Always one of "nokia", "SE", "samsung", "motorola", "siemens", "LG" or "NA", since those are
     * the only values detectPlatform returns.
     */
    private final String platform = PlatformKeys.detectPlatform();
    private final String deviceModel = PlatformKeys.detectModel();
    /**
     * Raw key codes, set only in the constructor. A value of 0 means no code was chosen for that
     * key.
     */
    private int leftSoftKey;
    private int rightSoftKey;
    private int altSoftKey;
    private int clearKey;
    private int specialKey;

    static
    {
        CalraRel.classLoaded("ao");
        instance = new PlatformKeys();
    }

    /**
     * Runs after the field initializers, so every find method can rely on platform and canvas
     * being set.
     */
    private PlatformKeys()
    {
        leftSoftKey = findLeftSoftKey();
        rightSoftKey = findRightSoftKey();
        altSoftKey = findAltSoftKey();
        clearKey = findClearKey();
        specialKey = findSpecialKey();
    }

    // Identifies the handset maker from the platform property or from vendor-specific classes
    private static String detectPlatform()
    {
        // The "nokia" and "SE" results come from the microedition.platform property. A null
        // property makes indexOf throw, which is swallowed so the class probes below still run.
        try
        {
            String str;

            if ((str = System.getProperty("microedition.platform")).indexOf("Nokia") != -1)
            {
                return "nokia";
            }
            if (str.indexOf("SonyEricsson") != -1)
            {
                return "SE";
            }
        }
        catch (Throwable t)
        {}
        // Each vendor class is tried in turn with Class.forName, and the first that loads decides
        // the result. When none loads the result is "NA". Catching Throwable also covers link
        // errors, not only ClassNotFoundException.
        try
        {
            Class.forName("com.samsung.util.Vibration");
            return "samsung";
        }
        catch (Throwable t)
        {
            try
            {
                Class.forName("com.motorola.multimedia.Vibrator");
                return "motorola";
            }
            catch (Throwable t1)
            {
                try
                {
                    Class.forName("com.motorola.graphics.j3d.Effect3D");
                    return "motorola";
                }
                catch (Throwable t2)
                {
                    try
                    {
                        Class.forName("com.motorola.multimedia.Lighting");
                        return "motorola";
                    }
                    catch (Throwable t3)
                    {
                        try
                        {
                            Class.forName("com.motorola.multimedia.FunLight");
                            return "motorola";
                        }
                        catch (Throwable t4)
                        {
                            try
                            {
                                Class.forName("com.siemens.mp.io.File");
                                return "siemens";
                            }
                            catch (Throwable t5)
                            {
                                try
                                {
                                    Class.forName("mmpp.media.MediaPlayer");
                                    return "LG";
                                }
                                catch (Throwable t6)
                                {
                                    try
                                    {
                                        Class.forName("mmpp.phone.Phone");
                                        return "LG";
                                    }
                                    catch (Throwable t7)
                                    {
                                        try
                                        {
                                            Class.forName("mmpp.lang.MathFP");
                                            return "LG";
                                        }
                                        catch (Throwable t8)
                                        {
                                            try
                                            {
                                                Class.forName("mmpp.media.BackLight");
                                                return "LG";
                                            }
                                            catch (Throwable t9)
                                            {
                                                return "NA";
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the whole platform property for the "nokia" and "SE" families. Otherwise it returns
     * device.model when that is non-empty, and "NA" in every other case. A missing platform
     * property makes indexOf throw, so it gives "NA" without consulting device.model.
     */
    private static String detectModel()
    {
        try
        {
            String platformProp;

            if ((platformProp = System.getProperty("microedition.platform")).indexOf("Nokia") != -1)
            {
                return platformProp;
            }
            if (platformProp.indexOf("SonyEricsson") != -1)
            {
                return platformProp;
            }
            try
            {
                String model;

                if ((model = System.getProperty("device.model")) != null && !model.equals(""))
                {
                    return model;
                }
                return "NA";
            }
            catch (Throwable t)
            {}
            return "NA";
        }
        catch (Throwable t)
        {
            return "NA";
        }
    }

    /**
     * Joins family and model with a colon, for example "NA:NA" when neither could be detected.
     */
    public final String getPlatformInfo()
    {
        return new StringBuffer().append(platform).append(":").append(deviceModel).toString();
    }

    /**
     * For "motorola" the names of codes -21, 21 and -20 are read, and a name that cannot be read
     * counts as empty. The first name containing SOFT plus 1, then the first containing SOFT plus
     * LEFT, picks its code; otherwise the result is -21. Every other family gets -6 except
     * "siemens", which gets -1.
     */
    private int findLeftSoftKey()
    {
        try
        {
            if (platform.equals("motorola"))
            {
                String negName21 = "";

                // Only IllegalArgumentException is caught here. A null name throws
                // NullPointerException from toUpperCase, which reaches the outer catch and makes
                // the result -6.
                try
                {
                    negName21 = canvas.getKeyName(-21).toUpperCase();
                }
                catch (IllegalArgumentException e)
                {}

                String posName21 = "";

                try
                {
                    posName21 = canvas.getKeyName(21).toUpperCase();
                }
                catch (IllegalArgumentException e)
                {}

                String negName20 = "";

                try
                {
                    negName20 = canvas.getKeyName(-20).toUpperCase();
                }
                catch (IllegalArgumentException e)
                {}

                // Example: if -21 is named "SOFT2" and 21 is named "SOFT1", this first test fails
                // and the second one returns 21.
                if (!(negName21.indexOf("SOFT") >= 0) || !(negName21.indexOf("1") >= 0))
                {
                    if (!(posName21.indexOf("SOFT") >= 0) || !(posName21.indexOf("1") >= 0))
                    {
                        if (!(negName20.indexOf("SOFT") >= 0) || !(negName20.indexOf("1") >= 0))
                        {
                            if (!(negName21.indexOf("SOFT") >= 0) || !(negName21.indexOf("LEFT") >= 0))
                            {
                                if (!(posName21.indexOf("SOFT") >= 0) || !(posName21.indexOf("LEFT") >= 0))
                                {
                                    if (!(negName20.indexOf("SOFT") >= 0) || !(negName20.indexOf("LEFT") >= 0))
                                    {
                                        return -21; // Fallback for Motorola left soft key
                                    }
                                    else
                                    {
                                        return -20;
                                    }
                                }
                                else
                                {
                                    return 21;
                                }
                            }
                            else
                            {
                                return -21;
                            }
                        }
                        else
                        {
                            return -20;
                        }
                    }
                    else
                    {
                        return 21;
                    }
                }
                else
                {
                    return -21;
                }
            }
            else if (platform.equals("nokia"))
            {
                return -6;
            }
            if (platform.equals("samsung"))
            {
                return -6;
            }
            else if (platform.equals("siemens"))
            {
                return -1;
            }
            else if (platform.equals("SE"))
            {
                return -6;
            }
            else if (platform.equals("NA"))
            {
                return -6; // Fallback / Unknown
            }
            return -6;
        }
        catch (Throwable e)
        {
            return -6; // Global fallback
        }
    }

    /**
     * Returns -7 unless a "motorola" name check or the "siemens" check on -4 matches. Any
     * exception also gives -7.
     */
    private int findRightSoftKey()
    {
        try
        {
            if (platform.equals("motorola"))
            {
                String posName21 = "";

                try
                {
                    posName21 = canvas.getKeyName(21).toUpperCase();
                }
                catch (IllegalArgumentException e)
                {}

                String negName22 = "";

                try
                {
                    negName22 = canvas.getKeyName(-22).toUpperCase();
                }
                catch (IllegalArgumentException e)
                {}

                String posName22 = "";

                try
                {
                    posName22 = canvas.getKeyName(22).toUpperCase();
                }
                catch (IllegalArgumentException e)
                {}

                // The six checks run in a fixed order, with all SOFT plus 2 tests before the SOFT
                // plus RIGHT tests. The first match returns its listed code.
                if ((negName22.indexOf("SOFT") >= 0) && (negName22.indexOf("2") >= 0))
                {
                    return -22;
                }
                else if ((posName21.indexOf("SOFT") >= 0) && (posName21.indexOf("2") >= 0))
                {
                    return -22;
                }
                else if ((posName22.indexOf("SOFT") >= 0) && (posName22.indexOf("2") >= 0))
                {
                    return 22;
                }
                else if ((negName22.indexOf("SOFT") >= 0) && (negName22.indexOf("RIGHT") >= 0))
                {
                    return -21;
                }
                else if ((posName21.indexOf("SOFT") >= 0) && (posName21.indexOf("RIGHT") >= 0))
                {
                    return 22;
                }
                else if ((posName22.indexOf("SOFT") >= 0) && (posName22.indexOf("RIGHT") >= 0))
                {
                    return -22;
                }
                return -7; // Default for Motorola
            }
            else if (platform.equals("nokia"))
            {
                return -7;
            }
            if (platform.equals("samsung"))
            {
                return -7;
            }
            else if (platform.equals("siemens"))
            {
                // Unlike the motorola branch, this has no local catch. An invalid -4 or a null
                // name therefore goes through the outer catch to -7.
                String keyName = canvas.getKeyName(-4).toUpperCase();

                if (keyName.indexOf("SOFT") >= 0)
                {
                    if (keyName.indexOf("4") >= 0)
                    {
                        return -4;
                    }
                    else if (keyName.indexOf("RIGHT") >= 0)
                    {
                        return -4;
                    }
                }
                return -7; // Fallback
            }
            else if (platform.equals("SE"))
            {
                return -7;
            }
            else if (platform.equals("NA"))
            {
                for (int i = -125; i <= 125; i++)
                {
                    if (i == 0)
                    {
                        continue; // IAE possible
                    }
                    String keyName = canvas.getKeyName(i).toUpperCase();

                    if (keyName.indexOf("SOFT") >= 0)
                    {
                        if (keyName.indexOf("2") >= 0)
                        {
                            return -7;
                        }
                        if (keyName.indexOf("4") >= 0)
                        {
                            return -7;
                        }
                        if (keyName.indexOf("RIGHT") >= 0)
                        {
                            return -7;
                        }
                    }
                }
                return -7; // Fallback
            }
            return -7; // Global fallback
        }
        catch (Throwable e)
        {
            return -7; // Global fallback
        }
    }

    /**
     * Only three families can get a non-zero code. "motorola" gets -23 and "nokia" gets -5 when
     * the canvas names that code with SOFT, and "SE" always gets -10. Anything else, including a
     * failed name lookup, gives 0.
     */
    private int findAltSoftKey()
    {

        try
        {
            if (platform.equals("motorola"))
            {
                return canvas.getKeyName(-23).toUpperCase().indexOf("SOFT") >= 0 ? -23 : 0;
            }
            if (platform.equals("nokia"))
            {
                return canvas.getKeyName(-5).toUpperCase().indexOf("SOFT") >= 0 ? -5 : 0;
            }
            if (platform.equals("samsung"))
            {
                return 0;
            }
            if (platform.equals("siemens"))
            {
                return 0;
            }
            if (platform.equals("SE"))
            {
                return -10;
            }
            return 0; // Default for NA and unknown
        }
        catch (Throwable t)
        {
            return 0;
        }
    }

    /**
     * "nokia" and "SE" end with -8. "samsung" gets -8 only when the name of -8 contains CLEAR, and
     * the other families get 0.
     */
    private int findClearKey()
    {

        try
        {
            if (platform.equals("motorola"))
            {
                return 0;
            }
            if (platform.equals("nokia"))
            {
                return canvas.getKeyName(-8).toUpperCase().indexOf("CLEAR") >= 0 ? -8 : -8;
            }
            if (platform.equals("samsung"))
            {
                return canvas.getKeyName(-8).toUpperCase().indexOf("CLEAR") >= 0 ? -8 : 0;
            }
            if (platform.equals("siemens"))
            {
                return 0;
            }
            if (platform.equals("SE"))
            {
                return canvas.getKeyName(-8).toUpperCase().indexOf("CLEAR") >= 0 ? -8
                        : canvas.getKeyName(-8).toUpperCase().indexOf("C") >= 0 ? -8 : -8;
            }
            return 0; // Default for NA and unknown
        }
        catch (Throwable t)
        {
            return -8;
        }
    }

    /**
     * Only "SE" gets a special key, -11; every other family gets 0.
     */
    private int findSpecialKey()
    {

        try
        {
            if (platform.equals("motorola"))
            {
                return 0;
            }
            if (platform.equals("nokia"))
            {
                return 0;
            }
            if (platform.equals("samsung"))
            {
                return 0;
            }
            if (platform.equals("siemens"))
            {
                return 0;
            }
            if (platform.equals("SE"))
            {
                return -11;
            }
            return 0; // Default for NA and unknown
        }
        catch (Throwable t)
        {
            return 0;
        }
    }

    /**
     * Digits 0 to 9 become 200 to 209, pound becomes 211 and star 212. The stored left, right,
     * alt, clear and special keys become -201, -202, -203, -204 and -205, and raw -50 becomes
     * -207. Other codes go through the canvas game action: UP to FIRE map to 221 to 225, and
     * anything unmatched maps to 254.
     */
    public final int mapKeyCode(int keyCode)
    {
        switch (keyCode)
        {
            case Canvas.KEY_STAR:
                return 212;

            case Canvas.KEY_POUND:
                return 211;

            case Canvas.KEY_NUM0:
                return 200;

            case Canvas.KEY_NUM1:
                return 201;

            case Canvas.KEY_NUM2:
                return 202;

            case Canvas.KEY_NUM3:
                return 203;

            case Canvas.KEY_NUM4:
                return 204;

            case Canvas.KEY_NUM5:
                return 205;

            case Canvas.KEY_NUM6:
                return 206;

            case Canvas.KEY_NUM7:
                return 207;

            case Canvas.KEY_NUM8:
                return 208;

            case Canvas.KEY_NUM9:
                return 209;

            default:
                // Stored codes are tested in the order left, right, clear, special, alt, and the
                // first equal one decides. A code shared by two of them, such as 0 for both clear
                // and special on "motorola", yields the earlier result, -204. With "nokia" values,
                // raw -6 maps to -201 and raw -7 to -202.
                if (keyCode == leftSoftKey)
                {
                    return -201;
                }
                else if (keyCode == rightSoftKey)
                {
                    return -202;
                }
                else if (keyCode == clearKey)
                {
                    return -204;
                }
                else if (keyCode == this.specialKey)
                {
                    return -205;
                }
                else if (keyCode == altSoftKey)
                {
                    return -203;
                }
                else if (keyCode == -50)
                {
                    return -207;
                }
                else
                {
                    int gameAction;

                    // Only the first getGameAction call sits inside the try. An invalid code
                    // throws there and maps to 254, and the later comparisons reuse the stored
                    // action.
                    try
                    {
                        if ((gameAction = canvas.getGameAction(keyCode)) == Canvas.UP)
                        {
                            return 221;
                        }
                    }
                    catch (IllegalArgumentException e)
                    {
                        return 254;
                    }
                    if (gameAction == Canvas.DOWN)
                    {
                        return 222;
                    }
                    if (gameAction == Canvas.LEFT)
                    {
                        return 223;
                    }
                    if (gameAction == Canvas.RIGHT)
                    {
                        return 224;
                    }
                    if (gameAction == Canvas.FIRE)
                    {
                        return 225;
                    }
                    return 254;
                }
        }
    }

    /**
     * Returns the instance built at class load, or the one from the latest staticClinitSuperClone.
     */
    public static PlatformKeys getInstance()
    {
        return instance;
    }
    public static void staticSuperCleaningRoutine() {}
    /**
     * Repeats the static initializer's steps, so the platform, model and all key codes are
     * detected again for the new instance.
     */
    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("ao");
        instance=new PlatformKeys();}
}
