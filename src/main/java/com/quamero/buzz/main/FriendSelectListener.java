/*
 * Item-click handler for the friends list with the same effect as FriendClickListener. It maps the
 * tapped row into friendItems and starts UserChatActivity with the friend's name as RecipientName
 * and path as RecipientId.
 */
package com.quamero.buzz.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quamero.buzz.model.FriendItem;

final class FriendSelectListener implements AdapterView.OnItemClickListener {
    final FriendsListActivity activity;

    FriendSelectListener(final FriendsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position,
                                  final long id) {
        // The list's pull header is position 0, so the friend index is one less.
        FriendItem friend = (FriendItem) this.activity.friendItems.get(position - 1);
        // A new intent is built on every tap, so the extras always describe the row that was
        // tapped.
        Intent chatIntent = new Intent(this.activity, UserChatActivity.class);
        chatIntent.putExtra("RecipientName", friend.name);
        chatIntent.putExtra("RecipientId", friend.path);

        this.activity.startActivity(chatIntent);
    }
}
