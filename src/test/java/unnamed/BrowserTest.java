/*
 * Checks that Browser's startApp builds the static engines once: pausing and starting again keeps
 * the same Engine objects, and only after destroyApp does a start make new ones.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class BrowserTest {

    @Test
    public void startBuildsTheEnginesOnceUntilDestroyed() throws Exception {
        MicroEmu.init();
        Browser browser = new Browser();
        browser.startApp();
        Engine engine = Browser.engine, base = Engine.baseEngine;
        assertNotNull(engine);
        assertNotNull(base);
        browser.pauseApp();
        browser.startApp();
        browser.startApp();
        assertSame(engine, Browser.engine);
        assertSame(base, Engine.baseEngine);
        browser.destroyApp(true);
        browser.startApp();
        assertNotSame(engine, Browser.engine);
        assertNotSame(base, Engine.baseEngine);
    }
}
