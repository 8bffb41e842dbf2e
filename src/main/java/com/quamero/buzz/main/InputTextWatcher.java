/*
 * Copies the whole current input text into chatActivity.draftText after every edit; the other two
 * callbacks do nothing.
 */
package com.quamero.buzz.main;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the text being typed in draftText.
 */
final class InputTextWatcher implements TextWatcher {
    final UserChatActivity chatActivity;

    InputTextWatcher(UserChatActivity activity) {
        this.chatActivity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // The draft is replaced in full each time, so an emptied input leaves an empty string, not
        // null.
        chatActivity.draftText = s.toString();
    }
}
