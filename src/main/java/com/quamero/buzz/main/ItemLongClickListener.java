package com.quamero.buzz.main;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * A long press starts selection mode (the select bar replaces the back bar) and selects the row.
 */
final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final UserChatActivity chatActivity;

    ItemLongClickListener(UserChatActivity activity) {
        this.chatActivity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!chatActivity.isSelectionMode) {
            chatActivity.isSelectionMode = true;
            UserChatActivity.messageCache = new ArrayList();
            chatActivity.backBar.setVisibility(View.GONE);
            chatActivity.selectBar.setVisibility(View.VISIBLE);
            // the row is selected by the same path as a tap in selection mode
            parent.performItemClick(view, position, id);
        }
        return true;
    }
}
