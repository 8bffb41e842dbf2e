/*
 * Filters the message list of UserMessagesScreen as the user types; only onTextChanged acts, and
 * the other two callbacks are empty.
 */
package com.quamero.buzz.main;

import android.text.Editable;
import android.text.TextWatcher;

final class UserMessagesFilterTextWatcher implements TextWatcher
{
    final UserMessagesScreen screen;

    UserMessagesFilterTextWatcher(UserMessagesScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void afterTextChanged(final Editable s) {
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count)
    {
        // Each change passes the whole current text to the adapter's Filter, which filters off the
        // UI thread and publishes the result afterwards.
        this.screen.messageAdapter.getFilter().filter(s.toString());
    }

}
