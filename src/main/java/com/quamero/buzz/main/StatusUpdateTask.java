package com.quamero.buzz.main;

/**
 * Puts the partner's presence text or last-seen line in the status line.
 */
final class StatusUpdateTask implements Runnable {
    final UserChatActivity chatActivity;
    private final String status;

    StatusUpdateTask(UserChatActivity activity, String status) {
        this.chatActivity = activity;
        this.status = status;
    }

    public final void run() {
        chatActivity.statusText.setText(status);
    }
}
