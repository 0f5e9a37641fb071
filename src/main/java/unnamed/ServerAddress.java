package unnamed;

import calrarel.CalraRel;

/**
 * The host and port a redirect names. The first constructor argument is ignored.
 */
final class ServerAddress {

	private String host;

	private int port;

	static {
		CalraRel.classLoaded("f");
	}

	public final String getHost() {
		return host;
	}

	public final int getPort() {
		return port;
	}

	/**
	 * Name and count become host and port; class1 is not stored.
	 */
	public ServerAddress(int class1, String name, int count) {
		this.host = name;
		this.port = count;
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("f");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
