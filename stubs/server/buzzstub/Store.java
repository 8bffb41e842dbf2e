/*
 * Stand-in for the app's back end (not the real service): the one store that the stand-in HTTP API
 * and the stand-in XMPP chat server share. Chat accounts are keyed by the local part of the JID
 * (the login id); the HTTP API creates them on registration, the chat server checks them at login.
 * The fixed data (countries, questions, groups, providers, the newest app version, files) comes
 * from the data file (see load).
 */
package buzzstub;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Store {

	/** A registered app user (RegAdminUserAndSubcription FLAG 1). */
	public static final class User {
		public String loginId, password, name, mobile, email, questionId, answer, countryId, groupId;
		/** Ids of the provider services the user subscribes to. */
		public final Set<String> subscriptions = ConcurrentHashMap.<String> newKeySet();
	}

	/** A content provider; its login id and password are a chat account too. */
	public static final class Provider {
		public String id, name, loginId, password;
		/** Admin name -> admin id (GetClientAdmin). */
		public final Map<String, String> admins = new LinkedHashMap<String, String>();
		/** Service id -> service name (subscriptions). */
		public final Map<String, String> services = new LinkedHashMap<String, String>();
	}

	/** A grievance: a reply to a provider message or a feedback (CreateGrievance). */
	public static final class Grievance {
		public String mobileNo, providerId, recipientId, location, message, description, referenceId, extension;
		/** The attached file's bytes, null without one (FLAG 1). */
		public byte[] attachment;
	}

	/** Registered users: login id -> user. */
	public final Map<String, User> users = new ConcurrentHashMap<String, User>();

	private final Random random = new Random();

	/** Chat accounts: local part -> password. */
	public final Map<String, String> chatAccounts = new ConcurrentHashMap<String, String>();

	/** Country name -> id, security question text -> id, user group name -> id. */
	public final Map<String, String> countries = new LinkedHashMap<String, String>();
	public final Map<String, String> questions = new LinkedHashMap<String, String>();
	public final Map<String, String> groups = new LinkedHashMap<String, String>();

	/** Content providers: id -> provider. */
	public final Map<String, Provider> providers = new LinkedHashMap<String, Provider>();

	/** Files served by plain GET at /files/name. */
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

	public final List<Grievance> grievances = new CopyOnWriteArrayList<Grievance>();

	/** The newest app version and its download URL (CpLogin OTAVERSION, OTAURL). */
	public volatile String newestVersion, newestVersionUrl;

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

	/** The text of a security question, null for an unknown id. */
	public String questionText(String id) {
		for (Map.Entry<String, String> e : questions.entrySet()) {
			if (e.getValue().equals(id)) {
				return e.getKey();
			}
		}
		return null;
	}

	/** The provider whose chat login id this is (any case), else null. */
	public Provider providerByLoginId(String loginId) {
		for (Provider p : providers.values()) {
			if (p.loginId.equalsIgnoreCase(loginId)) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Reads the data file: one record a line, fields split by '|', '#' starts a comment line;
	 * "{port}" in a value becomes the HTTP port. Records: version|number|url, country|id|name,
	 * question|id|text, group|id|name, provider|id|name|login id|password,
	 * admin|provider id|admin id|name, service|provider id|service id|name,
	 * file|name|text or file|name|base64:bytes.
	 */
	public void load(File dataFile, int httpPort) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(dataFile), "UTF-8"));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				line = line.replace("{port}", String.valueOf(httpPort)).trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\\|", -1);
				if (f[0].equals("version")) {
					newestVersion = f[1];
					newestVersionUrl = f[2];
				} else if (f[0].equals("country")) {
					countries.put(f[2], f[1]);
				} else if (f[0].equals("question")) {
					questions.put(f[2], f[1]);
				} else if (f[0].equals("group")) {
					groups.put(f[2], f[1]);
				} else if (f[0].equals("provider")) {
					Provider p = new Provider();
					p.id = f[1];
					p.name = f[2];
					p.loginId = f[3];
					p.password = f[4];
					providers.put(p.id, p);
					addChatAccount(p.loginId, p.password);
				} else if (f[0].equals("admin")) {
					providers.get(f[1]).admins.put(f[3], f[2]);
				} else if (f[0].equals("service")) {
					providers.get(f[1]).services.put(f[2], f[3]);
				} else if (f[0].equals("file")) {
					files.put(f[1], f[2].startsWith("base64:") ? Base64.getDecoder().decode(f[2].substring(7))
							: f[2].getBytes("UTF-8"));
				} else {
					throw new IOException("unknown record in " + dataFile + ": " + line);
				}
			}
		} finally {
			in.close();
		}
	}
}
