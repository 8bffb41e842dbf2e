/*
 * Stand-in for the app's back end (not the real service): the one store that the stand-in HTTP API
 * and the stand-in XMPP chat server share. Chat accounts are keyed by the local part of the JID
 * (the login id); the HTTP API creates them on registration, the chat server checks them at login.
 */
package buzzstub;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public final class Store {

	/** A registered app user (RegAdminUserAndSubcription FLAG 1). */
	public static final class User {
		public String loginId, password, name, mobile, email, questionId, answer, countryId, groupId;
	}

	/** Registered users: login id -> user. */
	public final Map<String, User> users = new ConcurrentHashMap<String, User>();

	private final Random random = new Random();

	/** Chat accounts: local part -> password. */
	public final Map<String, String> chatAccounts = new ConcurrentHashMap<String, String>();

	public boolean checkPassword(String user, String password) {
		String known = chatAccounts.get(user);
		return known != null && known.equals(password);
	}

	public void addChatAccount(String user, String password) {
		chatAccounts.put(user, password);
	}

	/** Registers a user with a made-up 8-digit password and its chat account; null when the id is taken. */
	public synchronized User registerUser(String loginId, String name) {
		if (users.containsKey(loginId) || chatAccounts.containsKey(loginId)) {
			return null;
		}
		User user = new User();
		user.loginId = loginId;
		user.name = name;
		user.password = String.valueOf(10000000 + random.nextInt(90000000));
		users.put(loginId, user);
		addChatAccount(loginId, user.password);
		return user;
	}
}
