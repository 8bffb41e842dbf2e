/*
 * Holds the child views of one user_search_list_row_item row, found once at inflate time and
 * reused through the row's tag.
 */
package com.quamero.buzz.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

final class UserSearchViewHolder {
    TextView nameView;
    TextView lastMsgView;
    ImageView avatarView;
    ImageView statusImageView;
    ViewSwitcher avatarSwitcher;
    View dividerView;
    TextView noItemsView;
}
