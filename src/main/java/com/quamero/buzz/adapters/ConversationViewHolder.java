/*
 * Holds the child views of one friends_list_rowitem row for ConversationListAdapter, found once at
 * inflate time and reused through the row's tag.
 */
package com.quamero.buzz.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.quamero.buzz.utils.CircleImageView;

final class ConversationViewHolder {
    TextView nameView;
    TextView lastMsgView;
    CircleImageView avatarView;
    ImageView statusImageView;
    ViewSwitcher avatarSwitcher;
    TextView msgCountView;
    TextView noItemsView;
    View dividerView;
    ImageView senderFlagView;
}
