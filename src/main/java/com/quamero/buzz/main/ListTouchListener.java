package com.quamero.buzz.main;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the messages hides the keyboard; the touch itself goes on to the list.
 */
final class ListTouchListener implements View.OnTouchListener {
    final UserChatActivity chatActivity;

    ListTouchListener(UserChatActivity activity) {
        this.chatActivity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        chatActivity.utils.hideKeyboard(chatActivity);
        return false;
    }
}
