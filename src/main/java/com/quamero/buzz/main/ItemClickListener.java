package com.quamero.buzz.main;

import android.view.View;
import android.widget.AdapterView;

import com.quamero.buzz.store.ChatMessage;

/**
 * In selection mode a tap adds the row's message to the selection or takes it out; the mode ends
 * when nothing is left selected.
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {
    final UserChatActivity chatActivity;

    ItemClickListener(UserChatActivity activity) {
        this.chatActivity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!chatActivity.isSelectionMode) {
            return;
        }
        String messageId = ((ChatMessage) chatActivity.chatAdapter.messages.get(position)).messageId;
        if (UserChatActivity.messageCache.contains(messageId)) {
            UserChatActivity.messageCache.remove(messageId);
        } else {
            UserChatActivity.messageCache.add(messageId);
        }
        chatActivity.selectionCount = UserChatActivity.messageCache.size();
        chatActivity.selectedCountText.setText(String.valueOf(chatActivity.selectionCount));
        chatActivity.chatAdapter.notifyDataSetChanged();
        UserChatActivity.exitSelectionIfEmpty(chatActivity);
    }
}
