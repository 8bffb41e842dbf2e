/*
 * Keeps the app's XMPP session in a sticky service. Each start command spawns a SignInThread, and
 * signIn connects, logs in and caches the credentials in AppConfig. It then rewrites the single
 * USER_INFO row, attaches the message, roster and connection listeners, and refills the
 * blocked-users table from the server's privacy list. getDisplayName relies on onCreate having set
 * the static context. onDestroy detaches the watcher and drops the connection, so a later sign-in
 * starts afresh.
 */
package com.quamero.buzz.onloadservices;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.config.Messages;
import com.quamero.buzz.dao.BlockedUsersDao;
import com.quamero.buzz.dao.FriendsDao;
import com.quamero.buzz.store.UserInfo;
import com.quamero.buzz.store.UserInfoStore;
import com.quamero.buzz.main.MessagesScreen;
import com.quamero.buzz.main.MyAlertDialog;
import com.quamero.buzz.main.S3BUZZActivity;
import com.quamero.buzz.main.UserChatActivity;
import com.quamero.buzz.utils.Base64Codec;
import com.quamero.buzz.utils.CommonUtils;
import com.quamero.buzz.xmpp.XmppConnectionManager;
import com.vimta.buzz.main.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jivesoftware.smack.PrivacyListManager;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.DefaultMessageEventRequestListener;
import org.jivesoftware.smackx.MessageEventManager;
import org.jivesoftware.smackx.packet.VCard;

/**
 * The chat session service. Started with the USERNAME and USERPWD extras it signs in with them and
 * opens MessagesScreen; started without extras it signs in again with the USER_INFO credentials
 * unless its session is still up. It files incoming messages (IncomingMessageListener) and posts the
 * notifications for them.
 */
public class ChatService extends Service {

	/**
	 * Set in onCreate and null until then; notify uses it for every notification.
	 */
	public static NotificationManager notificationManager = null;
	/**
	 * Held statically so that getDisplayName can open FriendsDao without a service instance.
	 */
	private static Context context;

	private XMPPConnection connection;
	private ConnectionWatcher watcher;

	/**
	 * Returning null makes the service start-only; clients cannot bind to it.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String loginId = null;
		String password = null;
		// Under START_STICKY the system may restart the service with a null intent, which is
		// treated like a start without extras.
		if (intent != null && intent.getExtras() != null) {
			loginId = intent.getExtras().getString(AppConfig.userNameKey);
			password = intent.getExtras().getString(AppConfig.userPwdKey);
		}
		// A new thread per start keeps network work off the main thread; signIn is synchronized,
		// so overlapping starts run one after another.
		new SignInThread(loginId, password).start();
		return START_STICKY;
	}

	/** Signs in off the main thread; loginId is null on a reconnect. */
	final class SignInThread extends Thread {
		private final String loginId;
		private final String password;

		SignInThread(String loginId, String password) {
			this.loginId = loginId;
			this.password = password;
		}

		public final void run() {
			// Explicit credentials always sign in again, even over a live session.
			if (loginId != null) {
				signIn(loginId, password, true);
			} else if (connection == null || !connection.isAuthenticated()) {
				UserInfo user = new UserInfoStore(ChatService.this).getUserInfo();
				if (user != null) {
					signIn(user.userName, user.password, false);
				} else {
					// With no stored credentials there is nothing to reconnect with, so the
					// service ends.
					stopSelf();
				}
			}
		}
	}

	final synchronized void signIn(String loginId, String password, boolean fromLoginScreen) {
		// Detaching the watcher from the earlier connection keeps that connection's later close
		// from reaching this service.
		if (connection != null && watcher != null) {
			connection.removeConnectionListener(watcher);
		}
		try {
			connection = XmppConnectionManager.connect();
		} catch (Exception e) {
			CommonUtils.logDebug("Connect failed:" + e);
			signInFailed(Messages.serverBusyMessage, fromLoginScreen);
			return;
		}
		try {
			XmppConnectionManager.login(loginId, password);
		} catch (Exception e) {
			CommonUtils.logDebug("Login failed:" + e);
			// The freshly opened connection is closed again before the failure is reported.
			connection.disconnect();
			signInFailed(Messages.invalidCredentialsMessage, fromLoginScreen);
			return;
		}
		AppConfig.cachedLoginId = loginId;
		AppConfig.cachedPassword = password;
		AppConfig.cachedUserName = loginId;

		// The profile comes from the user's own vCard; the status text is the one stored last.
		String status = null;
		UserInfoStore store = new UserInfoStore(this);
		UserInfo stored = store.getUserInfo();
		// The stored status is reused only when the stored row belongs to the same user, so one
		// account's status is not carried over to another.
		if (stored != null && loginId.equals(stored.userName) && stored.status != null) {
			status = stored.status;
			AppConfig.defaultPresence = status;
			XmppConnectionManager.setPresenceMessage(status);
		}
		// A failed vCard load leaves defaultUserLabel and cachedAvatar at their earlier values.
		try {
			VCard vCard = new VCard();
			vCard.load(connection);
			if (vCard.getFirstName() != null) {
				AppConfig.defaultUserLabel = vCard.getFirstName();
			}
			AppConfig.cachedAvatar = vCard.getAvatar();
		} catch (Exception e) {
			CommonUtils.logDebug("Own vCard not loaded:" + e);
		}
		// No avatar gives an empty PICINFO; Base64.DEFAULT wraps its output into lines.
		String picInfo = AppConfig.cachedAvatar == null ? "" : android.util.Base64.encodeToString(
				AppConfig.cachedAvatar, android.util.Base64.DEFAULT);
		// Deleting first keeps USER_INFO at a single row for the signed-in user; the values are
		// inserted as bound arguments.
		store.database.getWritableDatabase().execSQL("DELETE FROM USER_INFO");
		store.database.getWritableDatabase().execSQL(
				"INSERT INTO USER_INFO(USERNAME,PASSWORD,NAME,STATUS,PICINFO) VALUES(?,?,?,?,?)",
				new Object[] { loginId, password, AppConfig.defaultUserLabel, status, picInfo });

		// Only Message packets reach IncomingMessageListener; presence and IQ packets are filtered
		// out.
		connection.addPacketListener(new IncomingMessageListener(this), new PacketTypeFilter(Message.class));
		connection.getRoster().addRosterListener(new RosterWatcher(this, connection));
		watcher = new ConnectionWatcher(this);
		try {
			connection.addConnectionListener(watcher);
		} catch (IllegalStateException e) {
			// the connection closed while signing in
			signInFailed(Messages.serverBusyMessage, fromLoginScreen);
			return;
		}
		// Registers Smack's default handling of message event requests on this connection.
		new MessageEventManager(connection)
				.addMessageEventRequestListener(new DefaultMessageEventRequestListener());

		BlockedUsersDao blockedUsers = new BlockedUsersDao(this);
		// The table is cleared before it is refilled, so a missing privacy list leaves it empty
		// rather than holding the previous entries.
		blockedUsers.clear();
		try {
			blockedUsers.addBlockedUsers(PrivacyListManager.getInstanceFor(connection)
					.getPrivacyList(AppConfig.blockedListKey).getItems());
		} catch (Exception e) {
			CommonUtils.logDebug("No privacy list:" + e);
		}

		S3BUZZActivity.dismissProgressDialog();
		// A reconnect, where fromLoginScreen is false, finishes silently; only a login from the
		// login screen opens MessagesScreen.
		if (fromLoginScreen) {
			if (S3BUZZActivity.getInstance() != null) {
				S3BUZZActivity.getInstance().enableGprsReceiver();
			}
			Intent messagesScreen = new Intent(this, MessagesScreen.class);
			// A Service context has no task of its own, so NEW_TASK is required to start an
			// activity from it.
			messagesScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(messagesScreen);
		}
	}

	private void signInFailed(String message, boolean fromLoginScreen) {
		S3BUZZActivity.dismissProgressDialog();
		// A dialog appears only for a login-screen sign-in while that activity exists; the service
		// stops in every failure case.
		if (fromLoginScreen && S3BUZZActivity.getInstance() != null) {
			new CommonUtils().showInfoDialog(message, S3BUZZActivity.getInstance());
		}
		stopSelf();
	}

	/** The name of a stored friend, else the local part itself. */
	public static String getDisplayName(String localpart) {
		// An empty name from FriendsDao means no stored friend, so the local part is shown:
		// "alice" with no stored name returns "alice".
		String name = new FriendsDao(context).getFriendName(localpart);
		return name.length() > 0 ? name : localpart;
	}

	/** Now, as HISTORY_MESSAGE.TIME holds it. */
	public static String currentHistoryTime() {
		// Day, month and year, then a 12-hour clock with an AM/PM marker, in the default locale.
		return new SimpleDateFormat("dd/MM/yyyy hh:mm aa").format(new Date());
	}

	/** Now, as USERCHAT_HISTORY_MESSAGE.DATETIME holds it. */
	public static String currentChatTime() {
		return UserChatActivity.currentTimestamp();
	}

	/** Notification 123443 for a provider message; it opens MessagesScreen. */
	public void notifyChatWindow(String from, String message) {
		// The fixed id makes each new provider message replace the previous notification.
		notify(123443, from, message, new Intent(this, MessagesScreen.class));
	}

	/** Shows the provider message in the MyAlertDialog popup, which queues further ones. */
	public void onMessage(String from, String message, String link) {
		Intent popup = new Intent(this, MyAlertDialog.class);
		popup.putExtra("from", from);
		popup.putExtra("messgaebody", message);
		popup.putExtra("link", link);
		// SINGLE_TOP hands the intent to a popup already on top instead of stacking another one.
		popup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(popup);
	}

	/** Notification 28541234 for a chat message from someone whose chat is not open; the body comes Base64 encoded. */
	public void notifyUnknownSender(String jid, String name, String message) {
		Intent chat = new Intent(this, UserChatActivity.class);
		chat.putExtra("RecipientName", name);
		chat.putExtra("RecipientId", jid);
		// All unknown senders share id 28541234, so only the latest sender's notification is
		// shown.
		notify(28541234, name, Base64Codec.decodeString(message), chat);
	}

	private void notify(int id, String title, String text, Intent intent) {
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The id is also the PendingIntent request code, and FLAG_UPDATE_CURRENT replaces the
		// extras of an existing PendingIntent, so a tap opens the latest sender.
		notificationManager.notify(id, new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_message_body).setContentTitle(title).setContentText(text)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(this, id, intent,
						PendingIntent.FLAG_UPDATE_CURRENT)).getNotification());
	}

	/** Ends the session; ConnectionWatcher calls it when the connection closes. */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (connection != null) {
			// The watcher is detached first so that closing the connection here does not call
			// onDestroy again.
			connection.removeConnectionListener(watcher);
			// a closing connection is already marked disconnected; Smack's disconnect must not nest
			if (connection.isConnected()) {
				connection.disconnect();
			}
			// Clearing the field makes the next SignInThread without extras sign in again.
			connection = null;
		}
		stopSelf();
	}
}
