package com.quamero.buzz.main;

import java.util.ArrayList;

/**
 * Hands the chat list to the adapter and redraws the rows.
 */
final class MessagesUpdateTask implements Runnable {
    final UserChatActivity chatActivity;
    private final ArrayList messages;

    MessagesUpdateTask(UserChatActivity activity, ArrayList messages) {
        this.chatActivity = activity;
        this.messages = messages;
    }

    public final void run() {
        chatActivity.chatAdapter.messages = messages;
        chatActivity.chatAdapter.notifyDataSetChanged();
    }
}
