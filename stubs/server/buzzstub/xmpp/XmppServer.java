/*
 * Stand-in for the app's XMPP chat server (not the real service): XMPP domain "acmeim" on
 * 127.0.0.1, no TLS. Logs in the Store's chat accounts (legacy jabber:iq:auth, which the app uses
 * with SASL off); keeps rosters with subscriptions and roster pushes, presence broadcast and
 * probes, message routing with offline storage, vcard-temp, privacy lists (XEP-0016: named lists of
 * jid items, active and default), last activity (XEP-0012) and user search (XEP-0055) at search.acmeim.
 * Like XMPP servers, it sends each open stream a whitespace keepalive every second: a client's
 * reader blocked in a read then wakes, so a disconnect() whose writer thread missed its wake-up
 * still ends. Everything is held in memory; JIDs are compared in lower case.
 */
package buzzstub.xmpp;

import buzzstub.Store;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

public final class XmppServer {

	static final String DOMAIN = "acmeim";
	static final String SEARCH = "search." + DOMAIN;
	private static final String CLIENT = "jabber:client";
	private static final String ROSTER = "jabber:iq:roster";
	private static final String PRIVACY = "jabber:iq:privacy";
	private static final String LAST = "jabber:iq:last";
	private static final String VCARD = "vcard-temp";
	private static final String[] SEARCH_FIELDS = {"Username", "Name", "Email"};

	/** One item of a user's roster. */
	private static final class Item {
		final String jid;
		String name;
		boolean to, from, ask;
		final List<String> groups = new ArrayList<String>();

		Item(String jid) {
			this.jid = jid;
		}

		String subscription() {
			return to ? (from ? "both" : "to") : (from ? "from" : "none");
		}
	}

	final Store store;
	private final int port;
	private final long startTime = System.currentTimeMillis();
	private final List<XmppSession> sessions = new ArrayList<XmppSession>();
	/** Sessions whose stream the server has opened and not yet closed. */
	private final Set<XmppSession> open = new HashSet<XmppSession>();
	/** user -> contact bare JID -> item. */
	private final Map<String, Map<String, Item>> rosters = new HashMap<String, Map<String, Item>>();
	/** user -> bare JIDs whose subscription request the user has not answered yet. */
	private final Map<String, Set<String>> pendingIn = new HashMap<String, Set<String>>();
	private final Map<String, Node> vcards = new HashMap<String, Node>();
	/** user -> list name -> items in order. */
	private final Map<String, Map<String, List<Node>>> privacyLists = new HashMap<String, Map<String, List<Node>>>();
	private final Map<String, String> defaultLists = new HashMap<String, String>();
	private final Map<String, List<Node>> offline = new HashMap<String, List<Node>>();
	private final Map<String, Long> lastLogout = new HashMap<String, Long>();
	private final Map<String, String> lastStatus = new HashMap<String, String>();
	private int nextId;

	public XmppServer(Store store, int port) {
		this.store = store;
		this.port = port;
	}

	/** Binds 127.0.0.1:port, accepts clients on a daemon thread and sends keepalives on another. */
	public void start() throws IOException {
		final ServerSocket listener = new ServerSocket();
		listener.setReuseAddress(true);
		listener.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		Thread acceptor = new Thread(new Runnable() {
			public void run() {
				while (true) {
					try {
						Socket socket = listener.accept();
						Thread session = new Thread(new XmppSession(XmppServer.this, socket), "xmpp-session");
						session.setDaemon(true);
						session.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		}, "xmpp-accept");
		acceptor.setDaemon(true);
		acceptor.start();
		Thread keepalive = new Thread(new Runnable() {
			public void run() {
				while (true) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						return;
					}
					synchronized (XmppServer.this) {
						for (XmppSession s : open) {
							s.send(" ");
						}
					}
				}
			}
		}, "xmpp-keepalive");
		keepalive.setDaemon(true);
		keepalive.start();
	}

	// ---- JIDs and accounts

	static String bare(String jid) {
		int slash = jid.indexOf('/');
		return (slash < 0 ? jid : jid.substring(0, slash)).toLowerCase(Locale.ROOT);
	}

	private static String resourcePart(String jid) {
		int slash = jid.indexOf('/');
		return slash < 0 ? "" : jid.substring(slash);
	}

	/** The Store's key of the chat account with this local part (case-insensitive), or null. */
	String account(String local) {
		if (local != null) {
			for (String key : store.chatAccounts.keySet()) {
				if (key.equalsIgnoreCase(local)) {
					return key;
				}
			}
		}
		return null;
	}

	/** The local part (lower case) of a JID of an existing account here, or null. */
	private String existing(String jid) {
		String b = bare(jid);
		int at = b.indexOf('@');
		if (at < 0 || !b.substring(at + 1).equals(DOMAIN) || account(b.substring(0, at)) == null) {
			return null;
		}
		return b.substring(0, at);
	}

	private static String jidOf(String user) {
		return user + "@" + DOMAIN;
	}

	private List<XmppSession> sessionsOf(String user, boolean availableOnly) {
		List<XmppSession> list = new ArrayList<XmppSession>();
		for (XmppSession s : sessions) {
			if (s.user.equals(user) && (s.available || !availableOnly)) {
				list.add(s);
			}
		}
		return list;
	}

	private XmppSession find(String fullJid) {
		String jid = bare(fullJid) + resourcePart(fullJid);
		for (XmppSession s : sessions) {
			if (s.jid.equals(jid)) {
				return s;
			}
		}
		return null;
	}

	// ---- stanzas

	synchronized void stanza(XmppSession s, Node n) {
		String type = n.attr("type");
		if (s.jid == null) {
			Node q = n.first();
			if (n.name.equals("iq") && q != null && ("get".equals(type) || "set".equals(type))) {
				if (q.ns.equals("jabber:iq:auth")) {
					legacyAuth(s, n, q, "get".equals(type));
				} else {
					error(s, n, "auth", "not-authorized");
				}
			}
			return;
		}
		n.attr("from", s.jid);
		String to = n.attr("to");
		if (n.name.equals("iq")) {
			iq(s, n, to, type);
		} else if (n.name.equals("message")) {
			message(s, n, to, type);
		} else if (n.name.equals("presence")) {
			presence(s, n, to, type);
		}
	}

	synchronized void opened(XmppSession s) {
		open.add(s);
	}

	synchronized void closed(XmppSession s) {
		open.remove(s);
		end(s);
	}

	private void end(XmppSession s) {
		if (!sessions.remove(s)) {
			return;
		}
		if (s.available) {
			broadcast(s, new Node("presence", CLIENT).attr("type", "unavailable").attr("from", s.jid), false);
		}
		if (sessionsOf(s.user, true).isEmpty()) {
			lastLogout.put(s.user, System.currentTimeMillis());
		}
	}

	private void legacyAuth(XmppSession s, Node iq, Node q, boolean get) {
		String username = q.childText("username");
		if (get) {
			Node r = result(s, iq);
			Node rq = r.add(new Node("query", q.ns));
			rq.add("username").text(username == null ? "" : username);
			rq.add("password");
			rq.add("resource");
			s.send(r);
			return;
		}
		String account = account(username == null ? null : username.trim());
		String password = q.childText("password");
		String resource = q.childText("resource");
		if (account == null || password == null || !store.checkPassword(account, password)) {
			error(s, iq, "auth", "not-authorized");
		} else if (resource == null || resource.trim().length() == 0) {
			error(s, iq, "modify", "not-acceptable");
		} else {
			s.user = account.toLowerCase(Locale.ROOT);
			bindResource(s, resource);
			s.send(result(s, iq));
		}
	}

	/** Binds the resource; a session already holding that full JID is closed with a conflict. */
	private void bindResource(XmppSession s, String resource) {
		String jid = s.bare() + "/" + resource.trim();
		for (XmppSession old : new ArrayList<XmppSession>(sessions)) {
			if (old.jid.equals(jid)) {
				end(old);
				old.send("<stream:error><conflict xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error>"
						+ "</stream:stream>");
				old.close();
			}
		}
		s.jid = jid;
		sessions.add(s);
	}

	/** A result to an IQ that the server answers itself. */
	private static Node result(XmppSession s, Node iq) {
		return new Node("iq", CLIENT).attr("type", "result").attr("id", iq.attr("id"))
				.attr("from", iq.attr("to")).attr("to", s.jid);
	}

	/** Answers a stanza with an error (an IQ error keeps the empty payload element). */
	private static void error(XmppSession s, Node stanza, String type, String condition) {
		Node e = new Node(stanza.name, CLIENT).attr("type", "error").attr("id", stanza.attr("id"))
				.attr("from", stanza.attr("to")).attr("to", s.jid);
		Node payload = stanza.first();
		if (stanza.name.equals("iq") && payload != null) {
			e.add(new Node(payload.name, payload.ns));
		}
		int code = condition.equals("not-authorized") ? 401 : condition.equals("forbidden") ? 403
				: condition.equals("item-not-found") ? 404 : condition.equals("not-acceptable") ? 406
				: condition.equals("bad-request") ? 400 : 503;
		e.add("error").attr("code", String.valueOf(code)).attr("type", type)
				.add(new Node(condition, "urn:ietf:params:xml:ns:xmpp-stanzas"));
		s.send(e);
	}

	// ---- IQ

	private void iq(XmppSession s, Node iq, String to, String type) {
		boolean request = "get".equals(type) || "set".equals(type);
		boolean get = "get".equals(type);
		if (to != null && to.indexOf('/') >= 0 && existing(to) != null) {
			XmppSession target = find(to);
			if (target != null && !denies(target, s.jid)) {
				target.send(iq);
			} else if (request) {
				error(s, iq, "cancel", "service-unavailable");
			}
			return;
		}
		Node q = iq.first();
		if (!request) {
			return;
		}
		if (q == null) {
			error(s, iq, "modify", "bad-request");
			return;
		}
		String target = to == null ? DOMAIN : bare(to);
		boolean self = target.equals(s.bare());
		if (target.equals(SEARCH)) {
			search(s, iq, q, get);
		} else if (!self && !target.equals(DOMAIN)) {
			String contact = existing(target);
			if (contact == null || !get) {
				error(s, iq, "cancel", contact == null ? "service-unavailable" : "forbidden");
			} else if (q.ns.equals(VCARD)) {
				sendVCard(s, iq, contact);
			} else if (q.ns.equals(LAST)) {
				lastActivity(s, iq, contact);
			} else {
				error(s, iq, "cancel", "service-unavailable");
			}
		} else if (q.ns.equals(ROSTER)) {
			roster(s, iq, q, get);
		} else if (q.ns.equals(VCARD)) {
			if (get) {
				sendVCard(s, iq, s.user);
			} else {
				vcards.put(s.user, q.copy());
				s.send(result(s, iq));
			}
		} else if (q.ns.equals(PRIVACY)) {
			privacy(s, iq, q, get);
		} else if (q.ns.equals(LAST) && get) {
			Node r = result(s, iq);
			long seconds = self ? 0 : (System.currentTimeMillis() - startTime) / 1000;
			r.add(new Node("query", LAST)).attr("seconds", String.valueOf(seconds));
			s.send(r);
		} else {
			error(s, iq, "cancel", "service-unavailable");
		}
	}

	private void sendVCard(XmppSession s, Node iq, String user) {
		Node vcard = vcards.get(user);
		Node r = result(s, iq);
		r.add(vcard == null ? new Node("vCard", VCARD) : vcard.copy());
		s.send(r);
	}

	/** Seconds since the contact's last logout (0 while online); only for those the contact lets see its presence. */
	private void lastActivity(XmppSession s, Node iq, String contact) {
		Item item = item(contact, s.bare(), false);
		Long logout = lastLogout.get(contact);
		boolean online = !sessionsOf(contact, true).isEmpty();
		if (item == null || !item.from) {
			error(s, iq, "auth", "forbidden");
		} else if (!online && logout == null) {
			error(s, iq, "cancel", "item-not-found");
		} else {
			Node r = result(s, iq);
			Node q = r.add(new Node("query", LAST));
			q.attr("seconds", String.valueOf(online ? 0 : (System.currentTimeMillis() - logout) / 1000));
			if (!online && lastStatus.get(contact) != null) {
				q.text(lastStatus.get(contact));
			}
			s.send(r);
		}
	}

	// ---- roster and subscriptions

	private Map<String, Item> roster(String user) {
		Map<String, Item> roster = rosters.get(user);
		if (roster == null) {
			roster = new LinkedHashMap<String, Item>();
			rosters.put(user, roster);
		}
		return roster;
	}

	private Item item(String user, String contactJid, boolean create) {
		Item item = roster(user).get(contactJid);
		if (item == null && create) {
			item = new Item(contactJid);
			roster(user).put(contactJid, item);
		}
		return item;
	}

	private Set<String> pending(String user) {
		Set<String> set = pendingIn.get(user);
		if (set == null) {
			set = new LinkedHashSet<String>();
			pendingIn.put(user, set);
		}
		return set;
	}

	private static Node itemXml(Item item) {
		Node n = new Node("item", ROSTER).attr("jid", item.jid).attr("name", item.name)
				.attr("subscription", item.subscription()).attr("ask", item.ask ? "subscribe" : null);
		for (String group : item.groups) {
			n.add("group").text(group);
		}
		return n;
	}

	/** Sends a roster push of the item to each of the user's sessions. */
	private void push(String user, Node item) {
		for (XmppSession t : sessionsOf(user, false)) {
			Node iq = new Node("iq", CLIENT).attr("type", "set").attr("id", "push" + (++nextId)).attr("to", t.jid);
			iq.add(new Node("query", ROSTER)).add(item.copy());
			t.send(iq);
		}
	}

	private void roster(XmppSession s, Node iq, Node q, boolean get) {
		if (get) {
			Node r = result(s, iq);
			Node rq = r.add(new Node("query", ROSTER));
			for (Item item : roster(s.user).values()) {
				rq.add(itemXml(item));
			}
			s.send(r);
			return;
		}
		List<Node> items = q.children();
		if (items.size() != 1 || items.get(0).attr("jid") == null) {
			error(s, iq, "modify", "bad-request");
			return;
		}
		Node in = items.get(0);
		String jid = bare(in.attr("jid"));
		if ("remove".equals(in.attr("subscription"))) {
			Item item = item(s.user, jid, false);
			if (item == null) {
				error(s, iq, "cancel", "item-not-found");
				return;
			}
			String contact = existing(jid);
			if (contact != null && (item.to || item.ask)) {
				unsubscribe(s.user, contact);
			}
			if (contact != null && (item.from || pending(s.user).contains(jid))) {
				unsubscribed(s.user, contact);
			}
			roster(s.user).remove(jid);
			push(s.user, new Node("item", ROSTER).attr("jid", jid).attr("subscription", "remove"));
		} else {
			Item item = item(s.user, jid, true);
			item.name = in.attr("name");
			item.groups.clear();
			for (Node group : in.children()) {
				if (group.name.equals("group")) {
					item.groups.add(group.text());
				}
			}
			push(s.user, itemXml(item));
		}
		s.send(result(s, iq));
	}

	/** Delivers a subscription presence from a bare JID to the user's available sessions. */
	private void deliverSubscription(String type, String fromJid, String user) {
		for (XmppSession t : sessionsOf(user, true)) {
			if (!denies(t, fromJid)) {
				t.send(new Node("presence", CLIENT).attr("type", type).attr("from", fromJid).attr("to", t.bare()));
			}
		}
	}

	/** user asks to see contact's presence. */
	private void subscribe(String user, String contact) {
		Item mine = item(user, jidOf(contact), true);
		if (!mine.to && !mine.ask) {
			mine.ask = true;
			push(user, itemXml(mine));
		}
		Item theirs = item(contact, jidOf(user), false);
		if (theirs != null && theirs.from) {
			subscribed(contact, user);
			return;
		}
		pending(contact).add(jidOf(user));
		deliverSubscription("subscribe", jidOf(user), contact);
	}

	/** user approves contact's request to see user's presence. */
	private void subscribed(String user, String contact) {
		Item theirs = item(contact, jidOf(user), false);
		boolean requested = pending(user).remove(jidOf(contact));
		if (!requested && (theirs == null || !(theirs.ask || theirs.to))) {
			return;
		}
		Item mine = item(user, jidOf(contact), true);
		if (!mine.from) {
			mine.from = true;
			push(user, itemXml(mine));
		}
		if (theirs == null) {
			theirs = item(contact, jidOf(user), true);
		}
		if (!theirs.to || theirs.ask) {
			theirs.to = true;
			theirs.ask = false;
			push(contact, itemXml(theirs));
		}
		deliverSubscription("subscribed", jidOf(user), contact);
		for (XmppSession from : sessionsOf(user, true)) {
			for (XmppSession t : sessionsOf(contact, true)) {
				deliverPresence(from, t, from.presence);
			}
		}
	}

	/** user stops seeing contact's presence. */
	private void unsubscribe(String user, String contact) {
		Item mine = item(user, jidOf(contact), false);
		if (mine != null && (mine.to || mine.ask)) {
			mine.to = false;
			mine.ask = false;
			push(user, itemXml(mine));
		}
		pending(contact).remove(jidOf(user));
		Item theirs = item(contact, jidOf(user), false);
		if (theirs != null && theirs.from) {
			theirs.from = false;
			push(contact, itemXml(theirs));
		}
		deliverSubscription("unsubscribe", jidOf(user), contact);
		unavailableTo(contact, user);
	}

	/** user cancels or refuses contact's subscription to user's presence. */
	private void unsubscribed(String user, String contact) {
		pending(user).remove(jidOf(contact));
		Item mine = item(user, jidOf(contact), false);
		if (mine != null && mine.from) {
			mine.from = false;
			push(user, itemXml(mine));
		}
		Item theirs = item(contact, jidOf(user), false);
		if (theirs != null && (theirs.to || theirs.ask)) {
			theirs.to = false;
			theirs.ask = false;
			push(contact, itemXml(theirs));
		}
		deliverSubscription("unsubscribed", jidOf(user), contact);
		unavailableTo(user, contact);
	}

	/** Tells viewer's sessions that each of user's sessions is unavailable. */
	private void unavailableTo(String user, String viewer) {
		for (XmppSession from : sessionsOf(user, true)) {
			for (XmppSession t : sessionsOf(viewer, true)) {
				t.send(new Node("presence", CLIENT).attr("type", "unavailable").attr("from", from.jid).attr("to", t.jid));
			}
		}
	}

	// ---- presence

	private void presence(XmppSession s, Node p, String to, String type) {
		if (to == null || bare(to).equals(DOMAIN)) {
			if (type == null || type.equals("unavailable")) {
				broadcast(s, p, type == null);
			}
			return;
		}
		String contact = existing(to);
		if (contact == null) {
			return;
		}
		if (type == null || type.equals("unavailable")) {
			for (XmppSession t : sessionsOf(contact, true)) {
				if (to.indexOf('/') < 0 || t == find(to)) {
					deliverPresence(s, t, p);
				}
			}
		} else if (type.equals("subscribe")) {
			subscribe(s.user, contact);
		} else if (type.equals("subscribed")) {
			subscribed(s.user, contact);
		} else if (type.equals("unsubscribe")) {
			unsubscribe(s.user, contact);
		} else if (type.equals("unsubscribed")) {
			unsubscribed(s.user, contact);
		} else if (type.equals("probe")) {
			Item item = item(s.user, jidOf(contact), false);
			for (XmppSession from : sessionsOf(contact, true)) {
				if (item != null && item.to) {
					deliverPresence(from, s, from.presence);
				}
			}
		}
	}

	private void deliverPresence(XmppSession from, XmppSession t, Node p) {
		if (p != null && !denies(from, t.jid) && !denies(t, from.jid)) {
			t.send(p.copy().attr("from", from.jid).attr("to", t.jid));
		}
	}

	/** A presence without 'to': to the user's other sessions and to contacts subscribed to the user. */
	private void broadcast(XmppSession s, Node p, boolean available) {
		boolean initial = available && !s.available;
		s.available = available;
		s.presence = available ? p : null;
		try {
			s.priority = p.childText("priority") == null ? 0 : Integer.parseInt(p.childText("priority").trim());
		} catch (NumberFormatException e) {
			s.priority = 0;
		}
		List<XmppSession> watchers = sessionsOf(s.user, true);
		for (Item item : roster(s.user).values()) {
			String contact = existing(item.jid);
			if (item.from && contact != null && !contact.equals(s.user)) {
				watchers.addAll(sessionsOf(contact, true));
			}
		}
		for (XmppSession t : watchers) {
			if (t != s) {
				deliverPresence(s, t, p);
			}
		}
		if (initial) {
			// what probes would bring: the presence of contacts the user is subscribed to
			for (Item item : roster(s.user).values()) {
				String contact = existing(item.jid);
				if (item.to && contact != null && !contact.equals(s.user)) {
					for (XmppSession from : sessionsOf(contact, true)) {
						deliverPresence(from, s, from.presence);
					}
				}
			}
			for (XmppSession own : sessionsOf(s.user, true)) {
				if (own != s) {
					deliverPresence(own, s, own.presence);
				}
			}
			for (String from : pending(s.user)) {
				if (!denies(s, from)) {
					s.send(new Node("presence", CLIENT).attr("type", "subscribe").attr("from", from).attr("to", s.bare()));
				}
			}
			List<Node> queued = offline.remove(s.user);
			if (queued != null) {
				for (Node m : queued) {
					if (!denies(s, m.attr("from"))) {
						s.send(m);
					}
				}
			}
		}
		if (!available && sessionsOf(s.user, true).isEmpty()) {
			lastLogout.put(s.user, System.currentTimeMillis());
			lastStatus.put(s.user, p.childText("status"));
		}
	}

	// ---- messages

	private void message(XmppSession s, Node m, String to, String type) {
		String user = existing(to == null ? s.bare() : to);
		if (user == null || "groupchat".equals(type)) {
			if (!"error".equals(type)) {
				error(s, m, "cancel", "service-unavailable");
			}
			return;
		}
		XmppSession full = to != null && to.indexOf('/') >= 0 ? find(to) : null;
		List<XmppSession> targets = new ArrayList<XmppSession>();
		if (full != null) {
			targets.add(full);
		} else {
			for (XmppSession t : sessionsOf(user, true)) {
				if (t.priority >= 0) {
					targets.add(t);
				}
			}
		}
		boolean delivered = false;
		for (XmppSession t : targets) {
			if (!denies(t, s.jid)) {
				t.send(m);
				delivered = true;
			}
		}
		if (delivered || "error".equals(type) || "headline".equals(type)) {
			return;
		}
		if (targets.isEmpty() && !denies(user, defaultLists.get(user), s.jid)) {
			Node stored = m.copy();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			stored.add(new Node("delay", "urn:xmpp:delay")).attr("from", DOMAIN).attr("stamp", format.format(new Date()));
			List<Node> queue = offline.get(user);
			if (queue == null) {
				queue = new ArrayList<Node>();
				offline.put(user, queue);
			}
			queue.add(stored);
			return;
		}
		error(s, m, "cancel", "service-unavailable");
	}

	// ---- privacy lists (XEP-0016)

	private Map<String, List<Node>> lists(String user) {
		Map<String, List<Node>> lists = privacyLists.get(user);
		if (lists == null) {
			lists = new LinkedHashMap<String, List<Node>>();
			privacyLists.put(user, lists);
		}
		return lists;
	}

	/** Whether the list that applies to the session blocks stanzas from or to the other JID. */
	private boolean denies(XmppSession t, String other) {
		return denies(t.user, t.activeList == null ? defaultLists.get(t.user) : t.activeList, other);
	}

	/** The action of the list's first jid item that matches the other JID (the app's items name no stanza kinds). */
	private boolean denies(String user, String listName, String other) {
		List<Node> items = listName == null ? null : lists(user).get(listName);
		if (items == null || other == null) {
			return false;
		}
		String b = bare(other);
		String r = resourcePart(other);
		String domain = b.substring(b.indexOf('@') + 1);
		for (Node item : items) {
			String v = bare(item.attr("value")) + resourcePart(item.attr("value"));
			if (v.equals(b) || v.equals(b + r) || v.equals(domain) || v.equals(domain + r)) {
				return "deny".equals(item.attr("action"));
			}
		}
		return false;
	}

	private void privacy(XmppSession s, Node iq, Node q, boolean get) {
		Map<String, List<Node>> lists = lists(s.user);
		List<Node> parts = q.children();
		Node part = parts.size() == 1 ? parts.get(0) : null;
		String name = part == null ? null : part.attr("name");
		if (part == null) {
			error(s, iq, "modify", "bad-request");
			return;
		}
		if (get) {
			if (!part.name.equals("list") || !lists.containsKey(name)) {
				error(s, iq, "cancel", "item-not-found");
				return;
			}
			Node r = result(s, iq);
			Node list = r.add(new Node("query", PRIVACY)).add("list").attr("name", name);
			for (Node item : lists.get(name)) {
				list.add(item.copy());
			}
			s.send(r);
			return;
		}
		if (part.name.equals("active") || part.name.equals("default")) {
			if (name != null && !lists.containsKey(name)) {
				error(s, iq, "cancel", "item-not-found");
				return;
			}
			if (part.name.equals("active")) {
				s.activeList = name == null ? "" : name;
			} else if (name == null) {
				defaultLists.remove(s.user);
			} else {
				defaultLists.put(s.user, name);
			}
			s.send(result(s, iq));
			return;
		}
		if (!part.name.equals("list") || name == null) {
			error(s, iq, "modify", "bad-request");
			return;
		}
		List<Node> items = part.children();
		if (items.isEmpty()) {
			lists.remove(name);
			if (name.equals(defaultLists.get(s.user))) {
				defaultLists.remove(s.user);
			}
			if (name.equals(s.activeList)) {
				s.activeList = null;
			}
		} else {
			List<Node> list = new ArrayList<Node>();
			for (Node item : items) {
				list.add(item.copy());
			}
			Collections.sort(list, new Comparator<Node>() {
				public int compare(Node a, Node b) {
					return Integer.parseInt(a.attr("order")) - Integer.parseInt(b.attr("order"));
				}
			});
			lists.put(name, list);
		}
		s.send(result(s, iq));
	}

	// ---- user search (XEP-0055) at search.acmeim

	private static Node field(Node parent, String var, String type, String label) {
		return parent.add(new Node("field", "jabber:x:data")).attr("var", var).attr("type", type).attr("label", label);
	}

	private void search(XmppSession s, Node iq, Node q, boolean get) {
		Node form = q.child("x");
		if (!q.ns.equals("jabber:iq:search") || !get && (form == null || !form.ns.equals("jabber:x:data"))) {
			error(s, iq, "cancel", q.ns.equals("jabber:iq:search") ? "bad-request" : "service-unavailable");
			return;
		}
		Node r = result(s, iq);
		Node x = r.add(new Node("query", q.ns)).add(new Node("x", "jabber:x:data"));
		field(x, "FORM_TYPE", "hidden", null).add("value").text("jabber:iq:search");
		if (get) {
			x.attr("type", "form");
			x.add("title").text("User Search");
			x.add("instructions").text("Type a text and pick the fields to search in (none picked: all).");
			field(x, "search", "text-single", "Search").add("required");
			for (String var : SEARCH_FIELDS) {
				field(x, var, "boolean", var);
			}
			s.send(r);
			return;
		}
		String text = "";
		Set<String> in = new HashSet<String>();
		for (Node f : form.children()) {
			String value = f.childText("value");
			if ("search".equals(f.attr("var")) && value != null) {
				text = value.replace("*", "").trim().toLowerCase(Locale.ROOT);
			} else if (Arrays.asList(SEARCH_FIELDS).contains(f.attr("var")) && ("1".equals(value) || "true".equals(value))) {
				in.add(f.attr("var"));
			}
		}
		if (in.isEmpty()) {
			in.addAll(Arrays.asList(SEARCH_FIELDS));
		}
		x.attr("type", "result");
		Node reported = x.add("reported");
		field(reported, "jid", "jid-single", "JID");
		for (String var : SEARCH_FIELDS) {
			field(reported, var, "text-single", var);
		}
		for (String account : new TreeSet<String>(store.chatAccounts.keySet())) {
			Store.User registered = store.users.get(account);
			String[] values = {account, displayName(account, registered),
					registered == null || registered.email == null ? "" : registered.email};
			boolean hit = false;
			for (int i = 0; i < values.length; i++) {
				hit |= in.contains(SEARCH_FIELDS[i]) && values[i].toLowerCase(Locale.ROOT).contains(text);
			}
			if (hit) {
				Node item = x.add("item");
				item.add("field").attr("var", "jid").add("value").text(jidOf(account.toLowerCase(Locale.ROOT)));
				for (int i = 0; i < values.length; i++) {
					item.add("field").attr("var", SEARCH_FIELDS[i]).add("value").text(values[i]);
				}
			}
		}
		s.send(r);
	}

	/** The vCard's full name, else its given name, else the registered user's name. */
	private String displayName(String account, Store.User registered) {
		Node vcard = vcards.get(account.toLowerCase(Locale.ROOT));
		String name = vcard == null ? null : vcard.childText("FN");
		if ((name == null || name.trim().length() == 0) && vcard != null && vcard.child("N") != null) {
			name = vcard.child("N").childText("GIVEN");
		}
		if ((name == null || name.trim().length() == 0) && registered != null) {
			name = registered.name;
		}
		return name == null ? "" : name.trim();
	}
}
