package unnamed;

import calrarel.CalraRel;

/**
 * Runs the registered MessageProcessor on a thread of its own. The processor does one step per
 * run() call, so the thread calls it again and again; a step that throws loses only its line.
 */
final class SessionManager implements Runnable {
	private MessageProcessor processor;

	static {
		CalraRel.classLoaded("bt");
	}

	final void register(MessageProcessor processor) {
		this.processor = processor;
		// Every call starts another thread, and all of them run whichever processor was registered
		// last.
		new Thread(this).start();
	}

	public final void run() {
		while (true) {
			try {
				// Only RuntimeExceptions are caught; an Error ends the loop and the thread.
				processor.run();
			} catch (RuntimeException e) {
			}
		}
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("bt");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
