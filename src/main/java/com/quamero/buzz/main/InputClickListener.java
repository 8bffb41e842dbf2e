package com.quamero.buzz.main;

import android.view.View;

/**
 * A tap on the input while the emoji panel is open closes the panel for the keyboard.
 */
final class InputClickListener implements View.OnClickListener {
    final UserChatActivity chatActivity;

    InputClickListener(UserChatActivity activity) {
        this.chatActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (chatActivity.emojiVisible) {
            chatActivity.emoticonsButton.performClick();
        }
    }
}
