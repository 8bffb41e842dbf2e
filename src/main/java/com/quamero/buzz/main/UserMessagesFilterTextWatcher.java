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
    public final void afterTextChanged(final Editable arg0) {
    }

    @Override
    public final void beforeTextChanged(final CharSequence arg0, final int arg1, final int arg2, final int arg3) {
    }

    @Override
    public final void onTextChanged(final CharSequence cs, final int arg1, final int arg2, final int arg3)
    {
        this.screen.messageAdapter.getFilter().filter(cs.toString());
    }

}
