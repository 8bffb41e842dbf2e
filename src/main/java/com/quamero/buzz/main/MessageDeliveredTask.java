/*
 * Sets the given row's itemDeliveredFlag background to the delivered icon. It changes a view, so
 * it has to run on the UI thread.
 */
package com.quamero.buzz.main;

import android.view.View;

import com.vimta.buzz.main.R;

/**
 * Shows the delivered tick on one visible message row.
 */
final class MessageDeliveredTask implements Runnable {
    final UserChatActivity chatActivity;
    private final View row;

    MessageDeliveredTask(UserChatActivity activity, View row) {
        this.chatActivity = activity;
        this.row = row;
    }

    public final void run() {
        row.findViewById(R.id.itemDeliveredFlag).setBackgroundResource(R.drawable.ic_msg_delivered);
    }
}
