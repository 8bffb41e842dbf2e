/*
 * Item-click handler for the friends list that opens a chat with the tapped friend. It starts
 * UserChatActivity with the friend's name as the RecipientName extra and the friend's path as the
 * RecipientId extra.
 */
package com.quamero.buzz.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quamero.buzz.model.FriendItem;

final class FriendClickListener implements AdapterView.OnItemClickListener {
    final FriendsListActivity activity;

    FriendClickListener(FriendsListActivity activity) {
        this.activity = activity;

    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The list's pull header is position 0, so the friend index is one less.
        FriendItem friend = (FriendItem) this.activity.friendItems.get(position - 1);
        // The friend's path field, not the name, is what goes in as RecipientId.
        Intent chatIntent = new Intent(this.activity, UserChatActivity.class);
        chatIntent.putExtra("RecipientName", friend.name);
        chatIntent.putExtra("RecipientId", friend.path);

        // The chat is started from the friends activity, which is not finished and so stays
        // underneath.
        this.activity.startActivity(chatIntent);
    }
}
