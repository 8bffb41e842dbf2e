package com.quamero.buzz.xmpp;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.packet.VCard;

import com.quamero.buzz.config.AppConfig;

/**
 * Holds the one chat connection the app shares. connect and login are called by the service;
 * connect2 hands the logged-in connection to the screens.
 */
public final class XmppConnectionManager {

	private static XMPPConnection connection;

	private XmppConnectionManager() {
	}

	/** Opens a new connection to the chat server (SASL off, no TLS: Smack's defaults need javax APIs Android lacks). */
	public static synchronized XMPPConnection connect() throws XMPPException {
		if (connection != null && connection.isConnected()) {
			connection.disconnect();
		}
		ConnectionConfiguration config = new ConnectionConfiguration(AppConfig.serverHost,
				AppConfig.xmppPort, "acmeim");
		config.setSASLAuthenticationEnabled(false);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setReconnectionAllowed(false);
		connection = new XMPPConnection(config);
		connection.connect();
		return connection;
	}

	/** Connects and logs in; a wrong password or an unknown login id throws. */
	public static synchronized XMPPConnection login(String loginId, String password)
			throws XMPPException {
		XMPPConnection conn = connect();
		conn.login(loginId, password);
		return conn;
	}

	/** The shared connection; only when it is down does it sign in again with the cached credentials. */
	public static synchronized XMPPConnection connect2() {
		if (connection != null && connection.isConnected() && connection.isAuthenticated()) {
			return connection;
		}
		if (AppConfig.cachedLoginId.length() > 0) {
			try {
				login(AppConfig.cachedLoginId, AppConfig.cachedPassword);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return connection;
	}

	/** Writes name and photo to the user's own vCard. */
	public static boolean updateVcard(byte[] avatar, String name) {
		try {
			XMPPConnection conn = connect2();
			VCard vCard = new VCard();
			vCard.load(conn);
			vCard.setFirstName(name);
			if (avatar != null) {
				vCard.setAvatar(avatar);
			}
			vCard.save(conn);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Sends the status text as available presence. */
	public static boolean setPresenceMessage(String status) {
		try {
			Presence presence = new Presence(Presence.Type.available);
			presence.setStatus(status);
			connect2().sendPacket(presence);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
