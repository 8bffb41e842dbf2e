/*
 * Stand-in for the app's back end (not the real service): the one store that the stand-in HTTP API
 * and the stand-in XMPP chat server share. Chat accounts are keyed by the local part of the JID
 * (the login id); the HTTP API creates them on registration, the chat server checks them at login.
 */
package buzzstub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Store {

	/** Chat accounts: local part -> password. */
	public final Map<String, String> chatAccounts = new ConcurrentHashMap<String, String>();

	public boolean checkPassword(String user, String password) {
		String known = chatAccounts.get(user);
		return known != null && known.equals(password);
	}

	public void addChatAccount(String user, String password) {
		chatAccounts.put(user, password);
	}
}
