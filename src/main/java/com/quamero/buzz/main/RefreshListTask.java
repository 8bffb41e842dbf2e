/*
 * Scrolls the chat list by selecting the adapter's last position.
 */
package com.quamero.buzz.main;

/**
 * Scrolls the chat to its newest message.
 */
final class RefreshListTask implements Runnable {
    final UserChatActivity chatActivity;

    RefreshListTask(UserChatActivity activity) {
        this.chatActivity = activity;
    }

    public final void run() {
        // An empty adapter makes this setSelection(-1).
        chatActivity.messageListView.setSelection(chatActivity.chatAdapter.getCount() - 1);
    }
}
