package calrarel.io;

import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;

/**
 * Opens connections through the MIDP connection framework. When the system property
 * "calrarel.socket.host" is set, the host of every socket:// address is replaced by it, so that
 * the program reaches a server on this machine instead of the hosts its code names; a property
 * "calrarel.socket.port.N" moves port N to another port of that machine as well.
 */
public final class FakeConnector {

	public static final String HOST_PROPERTY = "calrarel.socket.host";

	private FakeConnector() {
	}

	public static Connection open(String url) throws IOException {
		String host = System.getProperty(HOST_PROPERTY);
		// Other schemes, and every address when the host property is unset, pass through
		// unchanged.
		if (host != null && url.startsWith("socket://")) {
			String port = url.substring(url.lastIndexOf(':') + 1);
			// One-argument getProperty: MicroEmulator's class loader has no two-argument one.
			String moved = System.getProperty(HOST_PROPERTY.replace("host", "port.") + port);
			url = "socket://" + host + ":" + (moved != null ? moved : port);
		}
		return Connector.open(url);
	}
}
