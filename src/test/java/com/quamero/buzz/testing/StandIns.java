package com.quamero.buzz.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.database.DatabaseHelper;
import com.quamero.buzz.xmpp.XmppConnectionManager;

import java.util.concurrent.Callable;

import org.jivesoftware.smack.XMPPConnection;

import buzzstub.Store;
import buzzstub.StubServers;

/** Starts the stand-in servers on the ports that pom.xml gives the app, and waits on app threads. */
public final class StandIns {

	private StandIns() {
	}

	/**
	 * Starts the stand-ins once, and begins each test with no chat session and a new database
	 * helper: a session an earlier test left signed in would go on writing into that test's database.
	 */
	public static Store start() {
		AppConfig.cachedLoginId = "";
		AppConfig.cachedPassword = "";
		XMPPConnection left = XmppConnectionManager.getConnection();
		if (left != null && left.isConnected()) {
			left.disconnect();
		}
		if (DatabaseHelper.instance != null) {
			DatabaseHelper.instance.close();
		}
		DatabaseHelper.instance = null;
		try {
			// The ports that pom.xml gives the app (mvn -Dstubs.httpPort=... -Dstubs.xmppPort=... moves them).
			String api = System.getProperty("buzz.apiAddress", "127.0.0.1:" + StubServers.DEFAULT_HTTP_PORT);
			return StubServers.start(Integer.parseInt(api.substring(api.lastIndexOf(':') + 1)),
					Integer.getInteger("buzz.xmppPort", StubServers.DEFAULT_XMPP_PORT));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the condition holds (background threads post to it), at most 20 s. */
	public static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 20000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				Thread.sleep(25);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("timed out waiting for " + what);
	}
}
