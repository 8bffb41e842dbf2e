/*
 * Holds the child views of one friends_list_rowitem row for FriendsListAdapter. The last message
 * view is an EmojiconTextView, matching the cast made when the row is inflated.
 */
package com.quamero.buzz.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.rockerhieu.emojicon.EmojiconTextView;
import com.quamero.buzz.utils.CircleImageView;

final class FriendsViewHolder {
    TextView nameView;
    EmojiconTextView lastMsgView;
    CircleImageView avatarView;
    ImageView statusImageView;
    ViewSwitcher avatarSwitcher;
    TextView msgCountView;
    TextView noItemsView;
    View dividerView;
    ImageView senderFlagView;
}
