/*
 * Shows the user's friends from FriendsDao in a pull-to-refresh list, each row built by
 * loadFriends from the local chat history (unread count and latest message) and from XMPP roster
 * presence. onCreate loads the stored friends, builds the rows and adapter, and starts
 * RosterLoadTask when no friends are stored; onRestart rebuilds the rows and hands them to the
 * existing adapter. updateItemClickListener reads friendItems, so it has to run after loadFriends.
 */
package com.quamero.buzz.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quamero.buzz.adapters.FriendsListAdapter;
import com.quamero.buzz.store.ChatMessage;
import com.quamero.buzz.store.UserChatHistoryStore;
import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.dao.FriendsDao;
import com.quamero.buzz.model.FriendItem;
import com.quamero.buzz.model.Friend;
import com.quamero.buzz.onloadservices.ChatService;
import com.quamero.buzz.utils.CommonUtils;
import com.quamero.buzz.utils.RefreshableListView;
import com.quamero.buzz.xmpp.XmppConnectionManager;
import com.vimta.buzz.main.R;

import java.util.ArrayList;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;

public class FriendsListActivity extends Activity {
	
	RefreshableListView friendsListView;
	ArrayList friendItems;
	ArrayList friends;
	XMPPConnection connection;
	FriendsDao friendsStore;
	FriendsListAdapter friendsAdapter;
	CommonUtils dialogHelper = new CommonUtils(); 
	private ImageView profileImage;
	private TextView userNameView;
	private TextView presenceView;
	ProgressBar syncProgressBar;
	
	/**
	 * Removes row clicks when the list is empty, otherwise installs FriendSelectListener,
	 * replacing the FriendClickListener set in onCreate.
	 */
	final void updateItemClickListener() {
		if(friendItems.size() <= 0) {
			friendsListView.setOnItemClickListener(null);
		}else {
			FriendSelectListener friendItemClickListener = new FriendSelectListener(this);
			friendsListView.setOnItemClickListener(friendItemClickListener);
		}
	}
	
	final void loadFriends() {
		// A new list each call; the catch sits outside the loop, so an exception stops the build
		// and keeps only the rows already added.
		friendItems = new ArrayList();
		try {
		if(friends != null) {
			UserChatHistoryStore chatHistoryStore = new UserChatHistoryStore(this);
			for(int index = 0; index < friends.size(); ++index) {
				FriendItem friendItem = new FriendItem();
				Friend friendDetail = (Friend)friends.get(index);
				friendItem.name = friendDetail.name;
				// Path is the account id with the chat domain suffix appended.
				friendItem.path = friendDetail.accountId + AppConfig.chatDomainSuffix;
				String friendNameWithDomain = friendDetail.accountId;
				// Counts this friend's messages with STATUS 'UR', matching SENDER_ID against the
				// username part of accountId.
				String queryStatement = "SELECT ID FROM USERCHAT_HISTORY_MESSAGE " +
			                            "WHERE SENDER_ID = ? AND STATUS = 'UR'";
				final Cursor cursor = chatHistoryStore.database.getWritableDatabase().rawQuery(queryStatement,
						new String[] { String.valueOf(CommonUtils.getUsername(friendDetail.accountId)) });
				CommonUtils.logDebug(queryStatement);
				int unreadMsgNumber = cursor.getCount();
				cursor.close();
				if(unreadMsgNumber <= 0) {
					unreadMsgNumber = 0;
				}
				friendItem.size = unreadMsgNumber;
				
				//load last chat message
				String friendName = CommonUtils.getUsername(friendNameWithDomain);
				// Latest message in either direction between the cached login id and this friend:
				// highest ID first, one row.
				String query = "SELECT MESSAGE, SENDER_ID, RECIEVER_ID, DATETIME, ID, STATUS FROM USERCHAT_HISTORY_MESSAGE " +
						"WHERE ( SENDER_ID = ? AND RECIEVER_ID = ?) " +
						"OR (RECIEVER_ID = ? AND SENDER_ID = ?) ORDER BY ID DESC LIMIT 1";
				final Cursor chatMsgCursor = chatHistoryStore.database.getWritableDatabase().rawQuery(query,
						new String[] { String.valueOf(AppConfig.cachedLoginId), String.valueOf(friendName),
								String.valueOf(AppConfig.cachedLoginId), String.valueOf(friendName) });
				CommonUtils.logDebug(query);
				ChatMessage lastChatMessage = null;
				// Stays null when the two have no history.
				if( (chatMsgCursor.getCount() > 0) && chatMsgCursor.moveToFirst() ) {
					lastChatMessage = new ChatMessage();
					lastChatMessage.id = chatMsgCursor.getInt(chatMsgCursor.getColumnIndex("ID"));
					lastChatMessage.message = chatMsgCursor.getString(chatMsgCursor.getColumnIndex("MESSAGE"));
					lastChatMessage.receiver = chatMsgCursor.getString(chatMsgCursor.getColumnIndex("RECIEVER_ID"));
					lastChatMessage.sender = chatMsgCursor.getString(chatMsgCursor.getColumnIndex("SENDER_ID"));
					lastChatMessage.datetime = chatMsgCursor.getString(chatMsgCursor.getColumnIndex("DATETIME"));
					lastChatMessage.status = chatMsgCursor.getString(chatMsgCursor.getColumnIndex("STATUS"));
				}
				chatMsgCursor.close();
				friendItem.content = friendDetail.imgArr;
				friendItem.message = lastChatMessage;
				// Type 0 means offline, used whenever there is no network or no XMPP connection;
				// only a roster presence of type available gives 1, which in Smack also covers
				// away modes.
				if( (!CommonUtils.isNetworkConnected(this)) || (connection == null) ) {
					friendItem.type = 0;
				}else {
					CommonUtils.logDebug("presence is:::" + CommonUtils.appendDomainIfMissing(friendDetail.accountId));
					Presence presence = connection.getRoster().getPresence(CommonUtils.appendDomainIfMissing(friendDetail.accountId));
					if(presence.getType() == Presence.Type.available) {
						friendItem.type = 1;
					}else {
						friendItem.type = 0;
					}
				}
				friendItems.add(friendItem);
			}
		}
		}catch(Exception exp) {}
	}
	
	public void displaySearchUsersPage(View view) {
		Intent intent = new Intent(FriendsListActivity.this,SearchUserActivity.class);
		FriendsListActivity.this.startActivity(intent);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.out);
	}
	@Override
	protected void onCreate (Bundle savedInstanceState) { 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_list_screen);
		profileImage = (ImageView)findViewById(R.id.profile_image);
		userNameView = (TextView)findViewById(R.id.user_name);
		presenceView = (TextView)findViewById(R.id.presence_message);
		
		// Header shows cached avatar, label and presence rather than data from this screen's
		// loading.
		CommonUtils.setImageFromBytes(profileImage, AppConfig.cachedAvatar);
		userNameView.setText(AppConfig.defaultUserLabel);
		presenceView.setText(AppConfig.defaultPresence);
		syncProgressBar = (ProgressBar) findViewById(R.id.syncingPgBar);
	    syncProgressBar.setProgress(0);
	    syncProgressBar.setIndeterminate(true);
	    syncProgressBar.setIndeterminateDrawable(new ProgressDrawableBuilder(this).setInterpolator(new AccelerateInterpolator()).build());
		
		friendsListView = (RefreshableListView)findViewById(R.id.friendsListView);
		// Replaced by updateItemClickListener further down in onCreate.
		friendsListView.setOnItemClickListener(new FriendClickListener(this));
		friendsListView.setOnRefreshListener(new FriendsRefreshCallback(this));
		
		if(ChatService.notificationManager != null) {
           // Clears the ChatService notification with this id, since the friends list is now on
           // screen.
           ChatService.notificationManager.cancel(28541234);
		}
		getSystemService(Context.CONNECTIVITY_SERVICE);
		try{
			connection = XmppConnectionManager.getConnection();
                         friendsStore = new FriendsDao(this);
			friends = friendsStore.getAllFriends();
			loadFriends();
			// With no stored friends the list starts empty and RosterLoadTask is started to fetch
			// the roster.
			if( (friends == null) || (friends != null) && (friends.size() <= 0)) {
				RosterLoadTask task = new RosterLoadTask(this);
				task.execute();
			}
			updateItemClickListener();
			friendsAdapter = new FriendsListAdapter(this, connection, friendItems);
			friendsListView.setAdapter(friendsAdapter);
		}catch(Exception exp) {}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.friendslistmenu, menu);
		return true;
	}
	
	@Override
	protected void onDestroy() {
    	super.onDestroy(); 
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.blockedUsers:
			Intent intent = new Intent(FriendsListActivity.this,BlockedListActivity.class);
            FriendsListActivity.this.startActivity(intent);
			break;
		default:
			break;
		}
		return true;
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Rebuilt on every return from the stopped state, so unread counts, last messages and
		// presence are current.
		friendItems.clear();
		
		friends = friendsStore.getAllFriends();
		loadFriends();
		updateItemClickListener();
		// Pushes the new rows into the adapter created in onCreate instead of building another.
		friendsAdapter.updateList(friendItems);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
	}
	
	public void refreshMyApp(View view) {
	    // Finishes and starts a fresh instance without animation, so onCreate reloads everything
	    // from scratch.
	    finish();
	    final Intent homeIntent = new Intent( this, FriendsListActivity.class );
	    homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    homeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	    startActivity(homeIntent);
	}
}
