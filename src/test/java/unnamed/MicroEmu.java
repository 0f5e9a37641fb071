/*
 * Builds one MicroEmulator Common instance for the test JVM: a headless display component, J2SE
 * input, display and fonts, resources read from the test classpath, and record stores kept in
 * memory. init stores the instance in a static field, so every later call, from any test class,
 * returns the same emulator, the same record stores and the same REQUESTS list. NetRequestTest
 * calls it in its class setup before any program code runs.
 */
package unnamed;

import java.io.InputStream;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/** MicroEmulator's device, record stores and connections inside the test JVM, without a window. */
public final class MicroEmu {
    /**
     * Null until the first init call completes; it is assigned only after the device and record
     * stores are set.
     */
    private static Common emulator;
    /** The URLs the program handed to platformRequest, oldest first. */
    static final java.util.List<String> REQUESTS = new java.util.Vector<>();

    private MicroEmu() {
    }

    /**
     * Synchronized, so two test classes starting at once cannot build two emulators.
     */
    public static synchronized Common init() throws Exception {
        if (emulator != null) {
            return emulator;
        }
        EmulatorContext ctx = new EmulatorContext() {
            private final DisplayComponent displayComponent = new NoUiDisplayComponent();
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() { return displayComponent; }
            public InputMethod getDeviceInputMethod() { return inputMethod; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fontManager; }
            public InputStream getResourceAsStream(String name) { return MicroEmu.class.getResourceAsStream(name); }
            // Records the URL and returns false, so the program is told that no exit is needed for
            // the request.
            public boolean platformRequest(String url) { REQUESTS.add(url); return false; }
        };
        Common c = new Common(ctx);
        // The default device descriptor is loaded through this class's loader, so it must be on
        // the test classpath.
        c.setDevice(DeviceImpl.create(ctx, MicroEmu.class.getClassLoader(), DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
        // Record stores live only in memory, so they start empty in each JVM and are not written
        // to disk.
        MemoryRecordStoreManager rms = new MemoryRecordStoreManager();
        rms.init(c);
        c.setRecordStoreManager(rms);
        emulator = c;
        return c;
    }
}
