/*
 * Opens ProfileImageFullScreenActivity from the chat screen and passes the chat's recipientId
 * under the "RecipientId" extra.
 */
package com.quamero.buzz.main;

import android.content.Intent;
import android.view.View;

/**
 * A tap on the partner's avatar opens the full-screen profile picture.
 */
final class AvatarClickListener implements View.OnClickListener {
    final UserChatActivity chatActivity;

    AvatarClickListener(UserChatActivity activity) {
        this.chatActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(chatActivity, ProfileImageFullScreenActivity.class);
        intent.putExtra("RecipientId", chatActivity.recipientId);
        chatActivity.startActivity(intent);
    }
}
