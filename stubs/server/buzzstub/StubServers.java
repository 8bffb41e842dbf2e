/*
 * Stand-in for the app's back end (not the real service): starts the stand-in HTTP API and the
 * stand-in XMPP chat server on this machine's loopback, both over one Store.
 * Usage: StubServers [httpPort [xmppPort]] (defaults 18080 and 15222), run from the project's
 * root directory: the data is read from DATA_FILE there.
 */
package buzzstub;

import java.io.File;

public final class StubServers {

	public static final String DATA_FILE = "stubs/server/buzzstub/data.txt";

	public static final int DEFAULT_HTTP_PORT = 18080;
	public static final int DEFAULT_XMPP_PORT = 15222;

	private static Store running;

	/** Starts both servers once per class loader; later calls return the running store. */
	public static synchronized Store start(int httpPort, int xmppPort) throws Exception {
		if (running == null) {
			Store store = new Store();
			store.load(new File(DATA_FILE), httpPort);
			new buzzstub.http.ApiServer(store, httpPort).start();
			new buzzstub.xmpp.XmppServer(store, xmppPort).start();
			running = store;
		}
		return running;
	}

	public static void main(String[] args) throws Exception {
		int http = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_HTTP_PORT;
		int xmpp = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_XMPP_PORT;
		start(http, xmpp);
		System.out.println("stand-in HTTP API on 127.0.0.1:" + http + ", XMPP on 127.0.0.1:" + xmpp);
	}
}
