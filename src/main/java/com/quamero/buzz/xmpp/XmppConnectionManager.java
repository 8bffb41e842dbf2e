package com.quamero.buzz.xmpp;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.PrivacyListManager;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.PrivacyItem;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.ReportedData;
import org.jivesoftware.smackx.packet.VCard;
import org.jivesoftware.smackx.search.UserSearchManager;

import android.content.Context;
import android.util.Base64;

import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.dao.BlockedUsersDao;
import com.quamero.buzz.dao.FriendsDao;
import com.quamero.buzz.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the one chat connection the app shares. connect and login are called by the service;
 * getConnection hands the logged-in connection to the screens.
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

	/** Logs in on the connection connect opened; a wrong password or an unknown login id throws. */
	public static synchronized void login(String loginId, String password) throws XMPPException {
		connection.login(loginId, password);
	}

	/** The shared connection; only when it is down does it sign in again with the cached credentials. */
	public static synchronized XMPPConnection getConnection() {
		if (connection != null && connection.isConnected() && connection.isAuthenticated()) {
			return connection;
		}
		if (AppConfig.cachedLoginId.length() > 0) {
			try {
				connect();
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
			XMPPConnection conn = getConnection();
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
			getConnection().sendPacket(presence);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** The vCard of a contact; null when it cannot be had. */
	public static VCard fetchVcard(String jid) {
		try {
			VCard vCard = new VCard();
			vCard.load(getConnection(), jid);
			return vCard;
		} catch (Exception e) {
			CommonUtils.logDebug("vCard of " + jid + " not loaded: " + e);
			return null;
		}
	}

	/**
	 * Searches the server's user directory (search.<domain>) for the text, in every text field
	 * of its form and with every boolean field on; returns the jids found, none on a failure.
	 */
	public static ArrayList searchUsers(String text) {
		ArrayList users = new ArrayList();
		try {
			XMPPConnection conn = getConnection();
			String service = "search." + conn.getServiceName();
			UserSearchManager search = new UserSearchManager(conn);
			Form answer = search.getSearchForm(service).createAnswerForm();
			Iterator fields = answer.getFields();
			while (fields.hasNext()) {
				FormField field = (FormField) fields.next();
				if (FormField.TYPE_BOOLEAN.equals(field.getType())) {
					answer.setAnswer(field.getVariable(), true);
				} else if (FormField.TYPE_TEXT_SINGLE.equals(field.getType())) {
					answer.setAnswer(field.getVariable(), text);
				}
			}
			Iterator rows = search.getSearchResults(answer, service).getRows();
			while (rows.hasNext()) {
				Iterator jids = ((ReportedData.Row) rows.next()).getValues("jid");
				if (jids.hasNext()) {
					users.add(jids.next());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return users;
	}

	/** Adds the user to the roster in group Friends and stores them as a friend (vCard name and photo). */
	public static boolean addFriend(Context context, String jid) {
		try {
			String name = CommonUtils.getUsername(jid);
			getConnection().getRoster().createEntry(jid, name, new String[]{"Friends"});
			VCard vCard = fetchVcard(jid);
			String firstName = (vCard != null && vCard.getFirstName() != null) ? vCard.getFirstName() : name;
			byte[] avatar = (vCard != null) ? vCard.getAvatar() : null;
			new FriendsDao(context).addFriend(firstName, name,
					avatar != null ? Base64.encodeToString(avatar, Base64.DEFAULT) : "");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** The items of the user's block list (AppConfig.blockedListKey); none while the server holds no such list. */
	private static List<PrivacyItem> blockedItems(PrivacyListManager manager) {
		try {
			return new ArrayList<PrivacyItem>(manager.getPrivacyList(AppConfig.blockedListKey).getItems());
		} catch (XMPPException e) {
			return new ArrayList<PrivacyItem>();
		}
	}

	/** Denies the jid in the block list, makes that list active and default, and copies it to BLOCKED_USERS_LIST. */
	public static boolean blockContact(Context context, String jid) {
		try {
			PrivacyListManager manager = PrivacyListManager.getInstanceFor(getConnection());
			List<PrivacyItem> items = blockedItems(manager);
			int order = 1;
			boolean listed = false;
			for (PrivacyItem item : items) {
				order = Math.max(order, item.getOrder() + 1);
				listed |= jid.equalsIgnoreCase(item.getValue());
			}
			if (!listed) {
				PrivacyItem item = new PrivacyItem(PrivacyItem.Type.jid.toString(), false, order);
				item.setValue(jid);
				items.add(item);
			}
			manager.updatePrivacyList(AppConfig.blockedListKey, items);
			manager.setActiveListName(AppConfig.blockedListKey);
			manager.setDefaultListName(AppConfig.blockedListKey);
			BlockedUsersDao dao = new BlockedUsersDao(context);
			dao.clear();
			dao.addBlockedUsers(items);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Takes the user (login id or jid) out of the block list and BLOCKED_USERS_LIST. An emptied
	 * list is declined and deleted, since the server keeps no list without items.
	 */
	public static void removeFromPrivacyList(Context context, String user) throws XMPPException {
		PrivacyListManager manager = PrivacyListManager.getInstanceFor(getConnection());
		List<PrivacyItem> items = blockedItems(manager);
		Iterator<PrivacyItem> iterator = items.iterator();
		while (iterator.hasNext()) {
			if (CommonUtils.getUsername(iterator.next().getValue()).equalsIgnoreCase(CommonUtils.getUsername(user))) {
				iterator.remove();
			}
		}
		if (items.isEmpty()) {
			manager.declineActiveList();
			manager.declineDefaultList();
			manager.deletePrivacyList(AppConfig.blockedListKey);
		} else {
			manager.updatePrivacyList(AppConfig.blockedListKey, items);
		}
		BlockedUsersDao dao = new BlockedUsersDao(context);
		dao.clear();
		dao.addBlockedUsers(items);
	}
}
