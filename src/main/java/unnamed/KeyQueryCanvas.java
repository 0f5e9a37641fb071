package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

/**
 * The canvas PlatformKeys asks for key names and game actions. It is never shown, so it paints
 * nothing.
 */
final class KeyQueryCanvas extends Canvas
{
    static
    {
        CalraRel.classLoaded("an");
    }

    /**
     * The keys argument is not kept, and nothing else is set up.
     */
    KeyQueryCanvas(PlatformKeys keys)
    {
    }

    protected void paint(Graphics g)
    {
    }

    public static void staticClinitSuperClone()
    {
        CalraRel.classLoaded("an");
    }

    public static void staticSuperCleaningRoutine()
    {
    }
}
