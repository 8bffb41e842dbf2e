/*
 * Click handler that empties a given text field and hides the soft keyboard on its messages
 * screen.
 */
package com.quamero.buzz.main;

import android.view.View;
import android.widget.EditText;

final class ClearTextListener implements View.OnClickListener {
    final UserMessagesScreen screen;
    private final EditText text;

    ClearTextListener(UserMessagesScreen screen, EditText text) {
        this.screen = screen;
        this.text = text;
    }

    @Override
    public final void onClick(View v) {
        // A null field makes the click do nothing, so the keyboard is not hidden either.
        if (this.text != null) {
            this.text.setText("");
            this.screen.utils.hideKeyboard(this.screen);
        }
    }
}
