package com.quamero.buzz.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quamero.buzz.adapters.ChatMessageAdapter;
import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.model.Friend;
import com.quamero.buzz.dao.BlockedUsersDao;
import com.quamero.buzz.dao.FriendsDao;
import com.quamero.buzz.store.ChatMessage;
import com.quamero.buzz.store.UserChatHistoryStore;
import com.quamero.buzz.main.BlockedListActivity;
import com.quamero.buzz.main.FriendsListActivity;
import com.quamero.buzz.main.ProfileImageFullScreenActivity;
import com.quamero.buzz.main.SearchUserActivity;
import com.quamero.buzz.main.UserChatActivity;
import com.quamero.buzz.onloadservices.ChatService;
import com.quamero.buzz.testing.StandIns;
import com.quamero.buzz.utils.Base64Codec;
import com.quamero.buzz.xmpp.XmppConnectionManager;
import com.vimta.buzz.main.R;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.DefaultMessageEventRequestListener;
import org.jivesoftware.smackx.MessageEventManager;
import org.jivesoftware.smackx.MessageEventNotificationListener;
import org.jivesoftware.smackx.packet.VCard;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import buzzstub.Store;

/** Friends, search, one-to-one chat and blocking, with the app's account and a friend on the chat stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	private Store store;
	private Application app;
	private String me;
	private String friend;
	private String friendJid;
	private String myPassword;
	private XMPPConnection appConnection;
	private XMPPConnection other;
	private ServiceController<ChatService> service;

	@Before
	public void setUp() throws Exception {
		store = StandIns.start();
		app = RuntimeEnvironment.getApplication();
		// For a non-negative nanoTime, n has nine digits, so the ids change per run and me and
		// friend differ only in the first digit: nanoTime/1000 = 1234567890123 gives 1234567890123
		// % 900000000 = 667890123, so n = 767890123, me = "6767890123" and friend = "7767890123".
		long n = 100000000L + (System.nanoTime() / 1000) % 900000000L;
		me = "6" + n;
		friend = "7" + n;
		friendJid = friend + "@acmeim";
		myPassword = store.registerUser(me, "Me").password;
		other = login(friend, store.registerUser(friend, "Bob Friend").password);
		// AppConfig fields are static and outlive a test, so openChatUser is reset to empty before
		// each one.
		AppConfig.openChatUser = "";
	}

	@After
	public void tearDown() {
		// service is set only by startService, hence the null check.
		other.disconnect();
		if (service != null) {
			service.destroy();
		}
	}

	/**
	 * Builds a separate connection with the same SASL-off, security-disabled settings as
	 * XmppConnectionManager.connect, so other users never share the app's connection.
	 */
	private static XMPPConnection login(String user, String password) throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", AppConfig.xmppPort, "acmeim");
		config.setSASLAuthenticationEnabled(false);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection connection = new XMPPConnection(config);
		connection.connect();
		connection.login(user, password);
		return connection;
	}

	/** Signs the app in as the service does, without the service's listeners. */
	private void signIn() throws Exception {
		// The cached credentials let XmppConnectionManager.getConnection sign in again if the
		// shared connection is down.
		AppConfig.cachedLoginId = me;
		AppConfig.cachedUserName = me;
		AppConfig.cachedPassword = myPassword;
		XmppConnectionManager.connect();
		XmppConnectionManager.login(me, myPassword);
		appConnection = XmppConnectionManager.getConnection();
	}

	/** Signs the app in through its service, with the service's listeners. */
	private void startService() {
		// An empty cachedLoginId keeps getConnection from signing in by itself, so the sign-in
		// comes only from the service's start intent.
		AppConfig.cachedLoginId = "";
		service = Robolectric.buildService(ChatService.class, new Intent(app, ChatService.class)
				.putExtra(AppConfig.userNameKey, me).putExtra(AppConfig.userPwdKey, myPassword)).create().startCommand(0, 1);
		// The first started activity is taken as the sign-in having finished.
		StandIns.waitFor("signed in", () -> shadowOf(app).peekNextStartedActivity() != null);
		appConnection = XmppConnectionManager.getConnection();
	}

	/** The friend names themself and shows a status; the app adds them and sees them online. */
	private void befriend(String name, String status) throws Exception {
		// The friend saves a vCard and sends presence before the app adds them, so the app's
		// roster can pick up the name and status; the wait ends once the app sees the friend as
		// available.
		VCard card = new VCard();
		card.setFirstName(name);
		card.save(other);
		Presence presence = new Presence(Presence.Type.available);
		presence.setStatus(status);
		other.sendPacket(presence);
		appConnection.getRoster().createEntry(friendJid, name, new String[]{"Friends"});
		StandIns.waitFor("friend online", () -> appConnection.getRoster().getPresence(friendJid).isAvailable());
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Asks the adapter for a fresh view of the position, independent of which rows are laid out;
	 * in a list with a header the positions include the header.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * The resource id Robolectric recorded when the drawable was created.
	 */
	private static int resourceOf(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/**
	 * Builds the body the way the delivery test asserts the app's own sent messages look: the
	 * fixed prefix followed by Base64Codec's encoding.
	 */
	private static void send(XMPPConnection from, String to, String text) {
		Message message = new Message(to, Message.Type.chat);
		message.setBody("$s3$" + Base64Codec.encodeString(text));
		from.sendPacket(message);
	}

	private List<ChatMessage> history() {
		return new UserChatHistoryStore(app).getChatHistory(friend);
	}

	/**
	 * Writes straight into the history store; the packet id is "id-" plus the text, so each seeded
	 * text gets its own id.
	 */
	private void seed(String sender, String receiver, String text, String status) {
		new UserChatHistoryStore(app).saveMessage(new ChatMessage(sender, receiver, UserChatActivity.currentTimestamp(),
				Base64Codec.encodeString(text), "NULL", status, "id-" + text, "D"));
	}

	private UserChatActivity openChat() {
		Intent intent = new Intent(app, UserChatActivity.class).putExtra("RecipientName", "bob")
				.putExtra("RecipientId", friendJid);
		return Robolectric.buildActivity(UserChatActivity.class, intent).setup().get();
	}

	@Test
	public void theFirstOpenSyncsTheRosterAndShowsEachFriendsLastMessage() throws Exception {
		signIn();
		befriend("Bob", "At the beach");
		seed(friend, me, "See you", "UR");
		// setup runs the screen through create, start and resume.
		ActivityController<FriendsListActivity> screen = Robolectric.buildActivity(FriendsListActivity.class).setup();
		FriendsListActivity activity = screen.get();
		final ListView list = (ListView) activity.findViewById(R.id.friendsListView);
		// position 0 is the pull header
		StandIns.waitFor("synced friend", () -> "Bob".equals(text(row(list, 1), R.id.itemName)));

		Friend stored = new FriendsDao(app).getFriend(friend);
		assertEquals("Bob", stored.name);
		assertEquals("At the beach", stored.statusMessage);
		View row = row(list, 1);
		assertEquals("See you", text(row, R.id.itemLastMsg));
		// The count of 1 comes from the single seeded message sent by the friend.
		assertEquals("1", text(row, R.id.itemMsgCount));
		assertEquals(View.VISIBLE, row.findViewById(R.id.itemMsgCount).getVisibility());
		assertEquals(R.drawable.ic_msg_reciever_18_2, resourceOf((ImageView) row.findViewById(R.id.itemMsgSenderFlagImage)));
		assertEquals(R.drawable.ic_bell_green, resourceOf((ImageView) row.findViewById(R.id.itemStatusImage)));

		// Position 1 is passed because the header takes position 0.
		list.performItemClick(row, 1, 0);
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(friendJid, chat.getStringExtra("RecipientId"));
		assertEquals("Bob", chat.getStringExtra("RecipientName"));

		// back from the chat the list is loaded again, and no query is left open
		int open = ShadowCloseGuard.getErrors().size();
		// Stop and restart is the path a return from the chat screen takes, which loads the list
		// from the store again.
		screen.pause().stop().restart().start().resume();
		assertEquals("See you", text(row(list, 1), R.id.itemLastMsg));
		assertEquals(open, ShadowCloseGuard.getErrors().size());
	}

	@Test
	public void aSearchFindsAnotherUserWhomATapAddsAndWhoAddsBackIsStored() throws Exception {
		startService();

		final SearchUserActivity activity = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.usersListView);
		// the text is in both accounts' ids: the user's own account is dropped from the results
		((EditText) activity.findViewById(R.id.friendsearch)).setText(me.substring(1));
		activity.findViewById(R.id.userSearchBtn).performClick();
		// The only result is read at position 0, with no header before it.
		StandIns.waitFor("results", () -> friend.equals(text(row(list, 0), R.id.itemName)));
		assertEquals(1, list.getAdapter().getCount());

		// A tap adds the friend; the roster entry in group Friends and the FriendsDao record are
		// checked below.
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals("Friend added successfully", ShadowToast.getTextOfLatestToast());
		RosterEntry entry = appConnection.getRoster().getEntry(friendJid);
		assertNotNull(entry);
		assertEquals("Friends", entry.getGroups().iterator().next().getName());
		assertNotNull(new FriendsDao(app).getFriend(friend));

		// now a contact, the same search finds nobody
		activity.findViewById(R.id.userSearchBtn).performClick();
		// With no results the list still has a row at position 0, the one holding the noItems
		// view.
		StandIns.waitFor("no results", () -> row(list, 0).findViewById(R.id.noItems).getVisibility() == View.VISIBLE);

		// someone who adds the user is added back in group Friends and stored under their vCard name
		String carol = "8" + me.substring(1);
		// carol has the same digits as both ids after the first, led by 8, so this id is new for
		// each run too.
		XMPPConnection third = login(carol, store.registerUser(carol, "Carol").password);
		VCard card = new VCard();
		card.setFirstName("Carol");
		card.save(third);
		// The third user adds the app's account with no groups; the wait covers the stored friend,
		// the roster entry, and that entry having exactly one group.
		third.getRoster().createEntry(me + "@acmeim", "me", null);
		final FriendsDao friends = new FriendsDao(app);
		StandIns.waitFor("added back", () -> friends.getFriend(carol) != null
				&& appConnection.getRoster().getEntry(carol + "@acmeim") != null
				&& appConnection.getRoster().getEntry(carol + "@acmeim").getGroups().size() == 1);
		assertEquals("Carol", friends.getFriend(carol).name);
		assertEquals("Friends", appConnection.getRoster().getEntry(carol + "@acmeim").getGroups().iterator().next().getName());
		third.disconnect();
	}

	@Test
	public void aSentMessageTurnsDeliveredAndTheFriendsReplyAppears() throws Exception {
		signIn();
		befriend("Bob", "At the beach");
		// Smack's DefaultMessageEventRequestListener makes the friend's side answer event requests
		// on messages it gets, which gives the app's message its delivery event.
		MessageEventManager events = new MessageEventManager(other);
		events.addMessageEventRequestListener(new DefaultMessageEventRequestListener());
		// Collects the packet ids of delivery events the app sends back; a CopyOnWriteArrayList,
		// as the listener adds while the test thread reads.
		final List<String> deliveredToFriend = new CopyOnWriteArrayList<String>();
		events.addMessageEventNotificationListener(new MessageEventNotificationListener() {
			public void deliveredNotification(String from, String packetID) {
				deliveredToFriend.add(packetID);
			}
			public void displayedNotification(String from, String packetID) {
			}
			public void composingNotification(String from, String packetID) {
			}
			public void offlineNotification(String from, String packetID) {
			}
			public void cancelledNotification(String from, String packetID) {
			}
		});
		// Created before anything is sent, so the app's message is caught.
		PacketCollector friendInbox = other.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		// a chat screen opened and closed before takes no part in this one
		UserChatActivity closed = Robolectric.buildActivity(UserChatActivity.class, new Intent(app, UserChatActivity.class)
				.putExtra("RecipientName", "bob").putExtra("RecipientId", friendJid)).setup().pause().stop().destroy().get();
		final UserChatActivity activity = openChat();
		StandIns.waitFor("status line", () -> "At the beach".equals(text(activity, R.id.friendStatusMsg)));

		// the emoji panel: a picked emoji goes in at the cursor, backspace takes it out again
		View emojiPanel = activity.findViewById(R.id.emojicons);
		activity.findViewById(R.id.emoticons).performClick();
		assertEquals(View.VISIBLE, emojiPanel.getVisibility());
		ViewGroup keys = (ViewGroup) emojiPanel;
		while (keys.getChildCount() == 1) {
			// down through the fragment's wrapper to the row of keys
			keys = (ViewGroup) keys.getChildAt(0);
		}
		EditText input = (EditText) activity.findViewById(R.id.chatET);
		input.setText("Hi ");
		input.setSelection(3);
		// The first key inserts and the last key deletes, so "Hi " comes back unchanged.
		keys.getChildAt(0).performClick();
		keys.getChildAt(keys.getChildCount() - 1).performClick();
		assertEquals("Hi ", input.getText().toString());
		keys.getChildAt(1).performClick();
		String typed = input.getText().toString();
		// The second key's emoji lands at the cursor, after "Hi ".
		assertEquals("Hi \uD83D\uDE02", typed);
		activity.findViewById(R.id.emoticons).performClick();
		assertEquals(View.GONE, emojiPanel.getVisibility());

		activity.findViewById(R.id.sendBtn).performClick();
		// Waits up to 5000 ms; the body must be the prefixed Base64Codec form of exactly the typed
		// text, emoji included.
		Message got = (Message) friendInbox.nextResult(5000);
		assertEquals("$s3$" + Base64Codec.encodeString(typed), got.getBody());
		assertEquals("", input.getText().toString());
		final ListView list = (ListView) activity.findViewById(R.id.listMessages);
		// the friend's delivery event turns the tick to delivered in the store and on the row
		StandIns.waitFor("delivered", () -> "D".equals(history().get(0).status));
		// The tick is read from the background resource of the first laid-out row, once the list
		// has exactly one child.
		StandIns.waitFor("delivered tick", () -> list.getChildCount() == 1 && R.drawable.ic_msg_delivered
				== shadowOf(list.getChildAt(0).findViewById(R.id.itemDeliveredFlag).getBackground()).getCreatedFromResId());

		Message reply = new Message(me + "@acmeim", Message.Type.chat);
		reply.setBody("$s3$" + Base64Codec.encodeString("Hello back"));
		// Requests only a delivered event on the reply (the flags are offline, delivered,
		// displayed, composing), which the app must answer.
		MessageEventManager.addNotificationsRequests(reply, false, true, false, false);
		other.sendPacket(reply);
		StandIns.waitFor("reply shown", () -> list.getAdapter().getCount() == 2);
		assertEquals("Hello back", text(row(list, 1), R.id.itemsendMessage));
		// The app's delivery answer is matched by the reply's packet id.
		StandIns.waitFor("reply delivery answered", () -> deliveredToFriend.contains(reply.getPacketID()));
		// A plain message with no event request, to check that a second reply also shows.
		send(other, me + "@acmeim", "Bye");
		StandIns.waitFor("second reply shown", () -> list.getAdapter().getCount() == 3);
		assertEquals(0, ((ListView) closed.findViewById(R.id.listMessages)).getAdapter().getCount());
		// Exactly one delivery answer came for the reply, though two chat screens were created in
		// this test.
		assertEquals(1, Collections.frequency(deliveredToFriend, reply.getPacketID()));

		// Tapping the friend's avatar opens the full-screen profile for the same jid.
		activity.findViewById(R.id.friendAvatar).performClick();
		Intent profile = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProfileImageFullScreenActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(friendJid, profile.getStringExtra("RecipientId"));
	}

	@Test
	public void aMessageFromAFriendWhoseChatIsClosedIsNotifiedAsTyped() throws Exception {
		startService();
		// With no chat screen open, the message must show as a notification whose text is the
		// decoded message.
		send(other, me + "@acmeim", "Hello from Bob");
		final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up by the fixed id the test expects.
		StandIns.waitFor("notification", () -> shadowOf(notifications).getNotification(28541234) != null);
		assertEquals("Hello from Bob", shadowOf(shadowOf(notifications).getNotification(28541234)).getContentText());
	}

	@Test
	public void selectedMessagesAreDeletedAndTheMenuClearsTheConversation() throws Exception {
		signIn();
		// Seeds one, two and three in that order; only two comes from the friend.
		seed(me, friend, "one", "S");
		seed(friend, me, "two", "R");
		seed(me, friend, "three", "S");
		UserChatActivity activity = openChat();
		ListView list = (ListView) activity.findViewById(R.id.listMessages);
		final ChatMessageAdapter adapter = (ChatMessageAdapter) list.getAdapter();
		StandIns.waitFor("history", () -> adapter.getCount() == 3);
		// once rebound, sent bubbles keep the wide left margin and the received one the wide right
		adapter.notifyDataSetChanged();
		// Idling the main looper runs the rebind and layout before the margins are read.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 3; i++) {
			ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) list.getChildAt(i).findViewById(R.id.chatLayout).getLayoutParams();
			// Row 1, the received two, has left 5 and right 40; the sent rows 0 and 2 have left 40
			// and right 5.
			assertEquals(i == 1 ? 5 : 40, margins.leftMargin);
			assertEquals(i == 1 ? 40 : 5, margins.rightMargin);
		}

		// A long click on row 0 enters selection mode with that message selected.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.chatSelectBar).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.chatBackBar).getVisibility());
		// Row 0 is selected by the long click, row 2 is added here, and row 1 is added then
		// removed by its second click, giving a count of 2.
		list.performItemClick(null, 2, 0);
		list.performItemClick(null, 1, 0);
		list.performItemClick(null, 1, 0);
		assertEquals("2", text(activity, R.id.selectedMessageCount));
		// Deleting rows 0 and 2 leaves only two, in both the store and the adapter, and the bars
		// switch back.
		activity.findViewById(R.id.deleteBtn).performClick();
		assertEquals(1, history().size());
		assertEquals("two", Base64Codec.decodeString(history().get(0).message));
		assertEquals(1, adapter.getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.chatBackBar).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.chatSelectBar).getVisibility());

		// The menu has to be created before clickMenuItem can find clearConversation.
		activity.onCreateOptionsMenu(new RoboMenu(activity));
		shadowOf(activity).clickMenuItem(R.id.clearConversation);
		assertEquals(0, history().size());
		assertEquals(0, adapter.getCount());
	}

	@Test
	public void aBlockedFriendsMessagesStopUntilTheBlockedListUnblocksThem() throws Exception {
		signIn();
		// The friend is stored locally so the blocked list can show the name.
		new FriendsDao(app).addFriend("Bob", friend, "");
		// Created before any message, so the first result read later tells whether the blocked
		// message got through.
		PacketCollector appInbox = appConnection.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		UserChatActivity chat = openChat();
		// The menu must exist before clickMenuItem can find block.
		chat.onCreateOptionsMenu(new RoboMenu(chat));
		// a second block from the menu leaves one entry
		for (int i = 0; i < 2; i++) {
			shadowOf(chat).clickMenuItem(R.id.block);
			assertEquals("User blocked successfully", ShadowToast.getTextOfLatestToast());
		}
		send(other, me + "@acmeim", "while blocked");
		// a round trip of the friend's, so the server has handled that message before the unblock
		new VCard().load(other);

		BlockedListActivity blocked = Robolectric.buildActivity(BlockedListActivity.class).setup().get();
		final ListView list = (ListView) blocked.findViewById(R.id.blockedListView);
		assertEquals("Bob", text(row(list, 0), R.id.itemName));
		assertEquals(1, list.getAdapter().getCount());
		// Both the screen and the BlockedUsersDao copy hold one entry after two blocks.
		assertEquals(1, new BlockedUsersDao(app).getBlockedFriends().size());
		// The tap opens an Unblock dialog, and its ok button does the unblock.
		list.performItemClick(row(list, 0), 0, 0);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("Unblock ?", ((TextView) ask.findViewById(R.id.text)).getText().toString());
		ask.findViewById(R.id.okbtn).performClick();
		assertTrue(new BlockedUsersDao(app).getBlockedFriends().isEmpty());
		// An empty blocked list shows the noItems row at position 0.
		StandIns.waitFor("list emptied", () -> row(list, 0).findViewById(R.id.noItems).getVisibility() == View.VISIBLE);

		send(other, me + "@acmeim", "after unblock");
		// The first chat message the app's inbox gets within 5000 ms must be the one sent after
		// the unblock.
		Message first = (Message) appInbox.nextResult(5000);
		// the message sent while blocked never arrived
		assertEquals("$s3$" + Base64Codec.encodeString("after unblock"), first.getBody());
	}
}
