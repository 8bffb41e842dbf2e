/*
 * Turns a tap on a search result into a friend request and reports with a toast whether
 * XmppConnectionManager.addFriend returned true.
 */
package com.quamero.buzz.main;

import android.view.View;
import android.widget.AdapterView;

import com.quamero.buzz.utils.CommonUtils;
import com.quamero.buzz.xmpp.XmppConnectionManager;

/**
 * A tap on a search result adds that user as a friend.
 */
final class AddFriendClickListener implements AdapterView.OnItemClickListener {
    final SearchUserActivity activity;

    AddFriendClickListener(SearchUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes activity.users directly, so that list must match the rows
        // shown; each entry is cast to a String jid.
        String jid = (String) activity.users.get(position);
        if (XmppConnectionManager.addFriend(activity, jid)) {
            CommonUtils.showToast(activity, "Friend added successfully");
        } else {
            CommonUtils.showToast(activity, "Unable to add friend");
        }
    }
}
