package com.quamero.buzz.main;

import android.view.View;

/**
 * Deletes the selected messages from the store and the list, then leaves selection mode.
 */
final class DeleteClickListener implements View.OnClickListener {
    final UserChatActivity chatActivity;

    DeleteClickListener(UserChatActivity activity) {
        this.chatActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        UserChatActivity.deleteMessages(chatActivity, UserChatActivity.messageCache);
        UserChatActivity.messageCache.clear();
        UserChatActivity.exitSelectionIfEmpty(chatActivity);
    }
}
