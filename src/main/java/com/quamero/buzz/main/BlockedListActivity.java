/*
 * Lists the blocked friends read from BlockedUsersDao through a ConversationListAdapter, and on a
 * row tap opens a confirmation dialog whose UnblockListener receives that friend's accountId. The
 * list is read once in onCreate, so the rows shown stay as loaded while this screen is open.
 */
package com.quamero.buzz.main;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quamero.buzz.adapters.ConversationListAdapter;
import com.quamero.buzz.dao.BlockedUsersDao;
import com.quamero.buzz.model.Friend;
import com.quamero.buzz.utils.CommonUtils;
import com.vimta.buzz.main.R;

import java.util.ArrayList;

public class BlockedListActivity extends Activity implements AdapterView.OnItemClickListener {


	BlockedUsersDao blockedStore;
	/**
	 * Raw list of Friend objects; the same instance backs the adapter, so a row index is also an
	 * index into this list.
	 */
	ArrayList blockedUsers;
	ConversationListAdapter blockedAdapter;
	private ListView listView;
	CommonUtils dialogHelper = new CommonUtils();

	public void goBack(View view) {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blocked_list_activity);
		listView = (ListView) findViewById(R.id.blockedListView);
		blockedStore = new BlockedUsersDao(this);
		blockedUsers = blockedStore.getBlockedFriends();
		blockedAdapter = new ConversationListAdapter(this, blockedUsers);
		listView.setAdapter(blockedAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView adapterView,
			View view, int index, long time) {
		String selectedFriend = "";
		// Skips taps when nothing was loaded; otherwise the tapped row position picks the Friend
		// directly, because adapter and list share one order.
		if((blockedUsers != null) && (blockedUsers.size() > 0)) {
			Friend friend = (Friend)blockedUsers.get(index);
			selectedFriend = friend.accountId;

			Dialog dialog = new Dialog(this);
			UnblockListener unblockListener = new UnblockListener(this, dialog, selectedFriend);
			// The dialog and listener are built fresh per tap, so each confirmation is tied only
			// to the friend tapped.
			dialogHelper.showOkDialog(dialog, this, "Unblock ?", unblockListener);
		}
	}

}
