package calrarel.misc;

/**
 * The key hooks a canvas offers the runtime: CalraRel's global key handlers call them.
 */
public interface PublicKeys {

	/**
	 * Receives the key code the canvas was given, unchanged.
	 */
	void __keyPressed(int keyCode);

	void __keyReleased(int keyCode);

	void __keyRepeated(int keyCode);
}
