/*
 * Runs a one-to-one chat screen for a single recipient. On creation it reads the recipient name
 * and id from the launching intent, loads stored history from the local chat database, marks that
 * recipient's unread rows as read, checks the block list and binds the history to a list adapter.
 * It registers listener objects, each given this activity, for chat packets and message events on
 * the shared XMPP connection. The static helpers let those objects and background tasks mark
 * deliveries, delete rows, show presence or last-seen text and resize the emoji panel, and all
 * widget changes are posted through runOnUiThread or messageListView.post. A selection mode, kept
 * in isSelectionMode, the static messageCache and the two toolbars, ends by reloading history from
 * the database.
 */
package com.quamero.buzz.main;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.quamero.buzz.onloadservices.ChatService;
import com.quamero.buzz.adapters.ChatMessageAdapter;
import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.model.Friend;
import com.quamero.buzz.dao.BlockedUsersDao;
import com.quamero.buzz.dao.FriendsDao;
import com.quamero.buzz.exception.CrashHandler;
import com.quamero.buzz.store.ChatMessage;
import com.quamero.buzz.store.UserChatHistoryStore;
import com.quamero.buzz.utils.CommonUtils;
import com.quamero.buzz.xmpp.XmppConnectionManager;
import com.vimta.buzz.main.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.DefaultMessageEventRequestListener;
import org.jivesoftware.smackx.LastActivityManager;
import org.jivesoftware.smackx.MessageEventManager;
import org.jivesoftware.smackx.MessageEventNotificationListener;
import org.jivesoftware.smackx.packet.LastActivity;
import org.jivesoftware.smackx.packet.VCard;

public class UserChatActivity extends FragmentActivity implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    /**
     * Static, so it is shared by every instance of this screen. exitSelectionIfEmpty reads an
     * empty list as nothing selected, and onBackPressed clears it and sets it to null when
     * selection mode ends.
     */
    public static ArrayList messageCache;
    public static boolean isActive = false;
    EmojiconEditText chatInput;
    ChatMessageAdapter chatAdapter;
    UserChatHistoryStore database;
    String draftText = "";
    Handler handler = new Handler();
    /**
     * While true, the select bar replaces the back bar and Back leaves selection mode instead of
     * closing the screen.
     */
    Boolean isSelectionMode = false;
    /**
     * Set in onCreate from a BLOCKED_USERS_LIST lookup, and later from the result of the Block
     * menu item.
     */
    Boolean isBlocked = false;
    CommonUtils utils = new CommonUtils();
    XMPPConnection connection;
    MessageEventNotificationListener messageEventListener = new ChatMessageEventListener(this);
    DefaultMessageEventRequestListener eventRequestListener = new ChatEventRequestListener(this);
    MessageEventManager eventManager;
    IncomingPacketListener packetListener = new IncomingPacketListener(this);
    TextView statusText;
    private String recipientName;
    String recipientId;
    TextView toText;
    TextView sendButton;
    RelativeLayout selectBar;
    RelativeLayout backBar;
    private Button deleteButton;
    TextView selectedCountText;
    /**
     * Current history as ChatMessage objects. It is replaced as a whole after a delete, a clear or
     * the end of selection mode, then passed to the adapter through updateMessages.
     */
    ArrayList messageList;
    ListView messageListView;
    private LinearLayout listParent;
    /**
     * Last emoji panel height applied, in pixels. It only changes for values above 100.
     */
    private int keyboardHeight;
    int selectionCount = 0;
    boolean pendingFlag = false;
    ImageView avatarView;
    boolean emojiVisible;
    TextView emoticonsButton;
    FrameLayout emojiconContainer;
    public int displayMode = 2;

    /**
     * The pattern has an unpadded 24-hour hour and a trailing space, so 9:07 renders its time part
     * as "9:07 ". If formatting throws, the result is a single space.
     */
    public static String currentTimestamp() {
        String timestamp = " ";
        try {
            Date date = new Date();
            timestamp = new SimpleDateFormat("dd/MM/yyyy H:mm ").format(date);
        } catch (Exception e) {
        }
        return timestamp;
    }

    /**
     * Uses English month names and the device's default time zone, so "MMM d" always yields names
     * such as "Mar 5" regardless of the phone's language.
     */
    static String formatTime(long timestamp, final String format) {
        Date date = new Date(timestamp);
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getDefault());
        return formatter.format(date);
    }

    /**
     * Upper-cases only the first character and leaves the rest as given, so "buddy" becomes
     * "Buddy". An empty string is returned unchanged.
     */
    public static String capitalize(String s) {
        if (s.length() == 0) return s;
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }

    /**
     * Changes the passed Calendar in place and returns the same object, set to midnight at the
     * start of its day.
     */
    private static Calendar truncateToDay(final Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Heights of 100 pixels or less are ignored and the previous height stays. Larger values give
     * the emoji container a full-width layout of exactly that height.
     */
    private void setEmojiconHeight(int keyboardHeight) {
        if (keyboardHeight > 100) {
            this.keyboardHeight = keyboardHeight;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, this.keyboardHeight);
            emojiconContainer.setLayoutParams(params);
        }
    }

    /**
     * Static entry point through which helper classes reach the private height setter.
     */
    static void updateEmojiconHeight(UserChatActivity activity, int height) {
        activity.setEmojiconHeight(height);
    }

    // Marks the message with the given id as delivered and refreshes its visible row
    static void markMessageDelivered(UserChatActivity activity, String messageId) {
        // Only the first message whose id matches, ignoring case, gets status "D"; the loop stops
        // there.
        for (int i = 0; i < activity.messageList.size(); i++) {
            ChatMessage message = (ChatMessage) activity.messageList.get(i);
            if (message.messageId.equalsIgnoreCase(messageId)) {
                message.status = "D";
                break;
            }
        }
        // A ListView holds child views only for rows currently on screen. This pass therefore only
        // touches visible rows whose chatContainer tag matches the id, and each update runs on the
        // UI thread.
        for (int i = 0; i < activity.messageListView.getChildCount(); i++) {
            View child = activity.messageListView.getChildAt(i);
            if (child.getTag(R.id.chatContainer).toString().equalsIgnoreCase(messageId)) {
                activity.runOnUiThread(new MessageDeliveredTask(activity, child));
            }
        }
    }

    /**
     * Deletes each given id from USERCHAT_HISTORY_MESSAGE with a bound parameter, then reloads the
     * recipient's history and pushes it to the adapter. A null or empty list does nothing at all,
     * not even a reload.
     */
    static void deleteMessages(UserChatActivity activity, ArrayList messageIds) {
        if (messageIds != null && messageIds.size() > 0) {
            activity.database = new UserChatHistoryStore(activity);
            SQLiteDatabase writableDatabase = activity.database.database.getWritableDatabase();
            Iterator iterator = messageIds.iterator();
            while (iterator.hasNext()) {
                writableDatabase.execSQL("DELETE FROM USERCHAT_HISTORY_MESSAGE WHERE MESSAGEID = ?",
                        new Object[]{String.valueOf((String) iterator.next())});
            }
            // History is keyed by the username part of recipientId, not the full id.
            activity.messageList = activity.database.getChatHistory(CommonUtils.getUsername(activity.recipientId));
            activity.updateMessages(activity.messageList);
            activity.refreshList();
        }
    }

    /**
     * Goes through StatusUpdateTask on the UI thread, so updatePresenceStatus can call it from a
     * background thread.
     */
    final void showPresenceStatus(String changeStatus) {
        runOnUiThread(new StatusUpdateTask(this, changeStatus));
    }

    /**
     * Posted to the list view's queue, so the refresh runs after any layout work already pending.
     */
    final void refreshList() {
        messageListView.post(new RefreshListTask(this));
    }

    /**
     * An available contact shows its status message, or "Available" when it has none. Any other
     * presence triggers a server query for the contact's idle time, which is turned into "Last
     * seen ..." text.
     */
    static void updatePresenceStatus(UserChatActivity activity) {
        Presence presence = activity.connection.getRoster().getPresence(activity.recipientId);
        if (presence.getType() == Presence.Type.available) {
            if (presence.getStatus() != null) {
                activity.showPresenceStatus("" + presence.getStatus());
            } else {
                activity.showPresenceStatus("Available");
            }
        } else {
            try {
                // The last-activity IQ provider is registered before each query so the reply can
                // be parsed. Registering again for the same element and namespace only replaces
                // the entry.
                ProviderManager.getInstance().addIQProvider("query", "jabber:iq:last", new LastActivity.Provider());
                LastActivity lastActivity = LastActivityManager.getLastActivity(activity.connection, activity.recipientId);
                // idle time is reported in seconds
                long idleMillis = lastActivity.lastActivity * 1000L;
                // The last-seen moment is now minus the idle time; an idle of 7200 seconds gives a
                // moment two hours back.
                long lastSeen = new Date().getTime() - idleMillis;
                Calendar today = truncateToDay(Calendar.getInstance());
                Calendar yesterdayStart = Calendar.getInstance();
                yesterdayStart.add(Calendar.DAY_OF_YEAR, -1);
                Calendar yesterday = truncateToDay(yesterdayStart);
                Calendar yearStart = Calendar.getInstance();
                yearStart.set(Calendar.MONTH, 0);
                yearStart.set(Calendar.DAY_OF_MONTH, 1);
                Calendar firstDayOfYear = truncateToDay(yearStart);
                CommonUtils.logDebug("current year first day:::" + firstDayOfYear.getTime());
                String prefix;
                // Each branch compares against a midnight boundary. After today's midnight the
                // text is "today at", after yesterday's it is "yesterday at", and after the first
                // day of this year it is a "MMM d" date; anything older also shows the year. For
                // example, 10:30 this morning prints "Last seen today at 10:30 AM".
                if (lastSeen > today.getTimeInMillis()) {
                    prefix = "Last seen " + "today at ";
                } else if (lastSeen > yesterday.getTimeInMillis()) {
                    prefix = "Last seen " + "yesterday at ";
                } else if (lastSeen > firstDayOfYear.getTimeInMillis()) {
                    prefix = "Last seen " + formatTime(lastSeen, "MMM d") + " at ";
                } else {
                    prefix = "Last seen " + formatTime(lastSeen, "MMM d yyyy") + " at ";
                }
                activity.showPresenceStatus(prefix + formatTime(lastSeen, "h:mm a"));
            } catch (Exception e) {
                activity.showPresenceStatus("");
            }
        }
    }

    /**
     * Looks up the recipient's cached friend record by username. When it holds image bytes they
     * are drawn into the avatar; otherwise the default profile drawable is shown.
     */
    final void loadAvatar() {
        FriendsDao friendCacheDb = new FriendsDao(this);
        Friend friend = friendCacheDb.getFriend(CommonUtils.getUsername(recipientId));
        if (friend != null && friend.imgArr != null) {
            CommonUtils.setImageFromBytes(avatarView, friend.imgArr);
        } else {
            avatarView.setImageResource(R.drawable.ic_profile_pic);
        }
    }

    /**
     * Fetches the recipient's vCard on the calling thread, then hands it to VCardUpdateTask on the
     * UI thread.
     */
    static void showVCard(UserChatActivity activity) {
        VCard card = XmppConnectionManager.fetchVcard(activity.recipientId);
        activity.runOnUiThread(new VCardUpdateTask(activity, card));
    }

    /**
     * Leaves selection mode only when messageCache exists and is empty. A null cache leaves the
     * mode as it is.
     */
    static void exitSelectionIfEmpty(UserChatActivity activity) {
        if (messageCache != null && messageCache.size() == 0) {
            activity.backBar.setVisibility(View.VISIBLE);
            activity.selectBar.setVisibility(View.GONE);
            activity.isSelectionMode = false;
        }
    }

    @Override
    public final void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(chatInput, emojicon);
    }

    /**
     * Hands the list to MessagesUpdateTask on the UI thread. If posting throws, the error is only
     * logged and the adapter keeps its old data.
     */
    public final void updateMessages(ArrayList messages) {
        try {
            runOnUiThread(new MessagesUpdateTask(this, messages));
        } catch (Exception e) {
            CommonUtils.logDebug("Unable to update ChatMessages Adapter");
        }
    }

    public final void clearInput() {
        chatInput.setText("");
    }

    /**
     * Calls the superclass Back handling directly, so it skips the selection-mode branch of
     * onBackPressed and closes the screen even while messages are selected.
     */
    public void goBack(View view) {
        super.onBackPressed();
    }

    /**
     * In selection mode Back keeps the screen open. It reloads history from the database, restores
     * the back bar, empties and drops messageCache and sends the list to the adapter. Otherwise
     * the screen finishes.
     */
    @Override
    public void onBackPressed() {
        if (isSelectionMode) {
            database = new UserChatHistoryStore(UserChatActivity.this);
            messageList = database.getChatHistory(CommonUtils.getUsername(recipientId));
            refreshList();
            backBar.setVisibility(View.VISIBLE);
            selectBar.setVisibility(View.GONE);
            isSelectionMode = false;
            if (messageCache != null) {
                messageCache.clear();
                messageCache = null;
            }
            updateMessages(messageList);
        } else {
            isSelectionMode = false;
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Replaces the process-wide default handler for uncaught exceptions on every thread, not
        // just this screen's.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.user_chat_screen);
        Window window = this.getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.windowAnimations = R.style.Animatiostyle;
        listParent = (LinearLayout) findViewById(R.id.list_parent);
        chatInput = (EmojiconEditText) findViewById(R.id.chatET);
        messageListView = (ListView) findViewById(R.id.listMessages);
        toText = (TextView) findViewById(R.id.toTV);
        statusText = (TextView) findViewById(R.id.friendStatusMsg);
        backBar = (RelativeLayout) findViewById(R.id.chatBackBar);
        selectBar = (RelativeLayout) findViewById(R.id.chatSelectBar);
        deleteButton = (Button) findViewById(R.id.deleteBtn);
        selectedCountText = (TextView) findViewById(R.id.selectedMessageCount);
        avatarView = (ImageView) findViewById(R.id.friendAvatar);
        statusText.setSelected(true);
        Intent intent = this.getIntent();
        // recipientId is the full id used for roster, vCard and block lookups.
        // CommonUtils.getUsername(recipientId) is the key used in the chat history tables.
        if (intent != null) {
            recipientName = intent.getExtras().getString("RecipientName");
            recipientId = intent.getExtras().getString("RecipientId");
            toText.setText(capitalize(recipientName));
        }
        database = new UserChatHistoryStore(UserChatActivity.this);
        new ChatDataTask(this).execute();
        // mark this recipient's unread messages as read
        database.database.getWritableDatabase().execSQL(
                "UPDATE USERCHAT_HISTORY_MESSAGE SET STATUS = 'R' WHERE SENDER_ID = ? AND STATUS = 'UR'",
                new Object[]{String.valueOf(CommonUtils.getUsername(recipientId))});
        // Any row for the recipient's username marks the chat as blocked. The cursor is only used
        // for its count and is closed straight away.
        BlockedUsersDao blockedUsersDao = new BlockedUsersDao(this);
        String blockedQuery = "SELECT USER_ID FROM BLOCKED_USERS_LIST WHERE USER_ID = ?";
        Cursor cursor = blockedUsersDao.databaseHelper.getWritableDatabase().rawQuery(blockedQuery,
                new String[]{String.valueOf(CommonUtils.getUsername(recipientId))});
        CommonUtils.logDebug(blockedQuery);
        int count = cursor.getCount();
        cursor.close();
        isBlocked = count > 0;
        chatAdapter = new ChatMessageAdapter(this, messageList);
        messageListView.setAdapter(chatAdapter);
        refreshList();
        statusText.setText("");
        // The message-event listener is registered inside a try, so a failure there leaves the
        // chat usable without delivery events.
        connection = XmppConnectionManager.getConnection();
        try {
            eventManager = new MessageEventManager(connection);
            eventManager.addMessageEventNotificationListener(messageEventListener);
            eventManager.addMessageEventRequestListener(eventRequestListener);
        } catch (Exception e) {
        }
        sendButton = (TextView) findViewById(R.id.sendBtn);
        sendButton.setOnClickListener(new SendClickListener(this));
        // Dismisses the notification posted under this fixed id, if the service's notification
        // manager exists.
        if (ChatService.notificationManager != null) {
            ChatService.notificationManager.cancel(28541234);
        }
        // The packet listener is only added when the connection is up. The filter passes only
        // chat-type messages, so other message types never reach IncomingPacketListener.
        if (connection != null && connection.isConnected()) {
            connection.addPacketListener(packetListener, new MessageTypeFilter(Message.Type.chat));
        }
        messageListView.setOnItemLongClickListener(new ItemLongClickListener(this));
        messageListView.setOnTouchListener(new ListTouchListener(this));
        messageListView.setOnItemClickListener(new ItemClickListener(this));
        deleteButton.setOnClickListener(new DeleteClickListener(this));
        avatarView.setOnClickListener(new AvatarClickListener(this));
        loadAvatar();
        new ChatLoadTask(this).execute();
        emoticonsButton = (TextView) findViewById(R.id.emoticons);
        emojiconContainer = (FrameLayout) findViewById(R.id.emojicons);
        // Screen width and height are stored in CommonUtils statics. The emoji panel starts at 40
        // percent of the height, so a 1920-pixel-tall screen gives 768, well above the 100-pixel
        // floor in setEmojiconHeight.
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        CommonUtils.screenWidth = display.getWidth();
        CommonUtils.screenHeight = display.getHeight();
        int emojiHeight = (CommonUtils.screenHeight * 40 / 100);
        setEmojiconHeight(emojiHeight);
        clearInput();
        emoticonsButton.setOnClickListener(new EmojiToggleListener(this));
        chatInput.setOnClickListener(new InputClickListener(this));
        chatInput.addTextChangedListener(new InputTextWatcher(this));
        getSupportFragmentManager().beginTransaction().replace(R.id.emojicons, EmojiconsFragment.newInstance(false)).commit();
        // LayoutChangeListener receives this activity and the list parent, and is notified on
        // every global layout pass of that view tree.
        View rootView = listParent;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new LayoutChangeListener(this, rootView)
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.userchatmenu, menu);
        return true;
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(chatInput);
    }

    /**
     * Clear conversation deletes rows in both directions between the cached login id and the
     * recipient's username, then reloads and refreshes the list. Block passes the full recipient
     * id to the connection manager, stores the result and shows a toast only on success. Returning
     * true marks every item as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.clearConversation:
                database = new UserChatHistoryStore(UserChatActivity.this);
                String loginId = AppConfig.cachedLoginId;
                String partnerId = CommonUtils.getUsername(recipientId);
                database.database.getWritableDatabase();
                database.database.getWritableDatabase().execSQL(
                        "DELETE FROM USERCHAT_HISTORY_MESSAGE WHERE (SENDER_ID=? AND RECIEVER_ID=?)"
                                + " OR (SENDER_ID=? AND RECIEVER_ID=?)",
                        new Object[]{String.valueOf(loginId), String.valueOf(partnerId),
                                String.valueOf(partnerId), String.valueOf(loginId)});
                messageList = database.getChatHistory(CommonUtils.getUsername(recipientId));
                updateMessages(messageList);
                refreshList();
                break;
            case R.id.block:
                isBlocked = XmppConnectionManager.blockContact(this, recipientId);
                if (isBlocked) {
                    Toast.makeText(UserChatActivity.this, "User blocked successfully", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return true;
    }

    /**
     * Clearing AppConfig.openChatUser on pause and setting it to the recipient's username in
     * onResume means it names the open chat partner only while this screen is in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AppConfig.openChatUser = "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppConfig.openChatUser = CommonUtils.getUsername(recipientId);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The shared connection outlives this screen, so its listeners, which hold the screen, are
     * taken off it here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (connection != null) {
            connection.removePacketListener(packetListener);
        }
        if (eventManager != null) {
            eventManager.destroy();
        }
    }
}
