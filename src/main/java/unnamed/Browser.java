package unnamed;

import calrarel.FakeDisplay;
import calrarel.FakeMIDlet;
import calrarel.CalraRel;

/**
 * Application entry point run under CalraRel. It keeps per-run state in static fields so that
 * staticSuperCleaningRoutine can reset that state between runs.
 */
public class Browser extends FakeMIDlet {
	public boolean paused;

	public static Engine engine;

	public static boolean started;
	public static boolean ready;

	public static Browser instance;
	public static FakeDisplay display;

	public void startApp() {
		instance = this;
		display = FakeDisplay.getDisplay(this);

		// Resuming after pauseApp: nothing to rebuild.
		if (paused) {
			paused = false;
			return;
		}

		// A second startApp without a pause does not create a second engine. The check passes
		// again only after destroyApp or cleaning resets started.
		if (started)
			return;
		started = true;

		// The base engine must be set before the working engine is built from Engine.initialState.
		Engine.baseEngine = new Engine(0, 0, 0, 0, 0);

		engine = new Engine(Engine.initialState);
		engine.start();
	}

	public void destroyApp(boolean unconditional) {
		started = false;
	}

	public void pauseApp() {
		paused = true;
	}

	static {
		CalraRel.classLoaded("Browser");
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("Browser");
	}

	/**
	 * This reset does not touch the instance field paused or Engine.baseEngine.
	 */
	public static void staticSuperCleaningRoutine() {
		engine = null;

		started = false;
		ready = false;

		instance = null;
		display = null;
	}
}
