package calrarel.io;

import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;

/**
 * Opens connections through the MIDP connection framework. When the system property
 * "calrarel.socket.host" is set, the host of every socket:// address is replaced by it, so that
 * the program reaches a server on this machine instead of the hosts its code names.
 */
public final class FakeConnector {

	public static final String HOST_PROPERTY = "calrarel.socket.host";

	private FakeConnector() {
	}

	public static Connection open(String url) throws IOException {
		String host = System.getProperty(HOST_PROPERTY);
		if (host != null && url.startsWith("socket://")) {
			int port = url.lastIndexOf(':');
			url = "socket://" + host + url.substring(port);
		}
		return Connector.open(url);
	}
}
