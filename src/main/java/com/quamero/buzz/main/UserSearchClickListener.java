/*
 * Checks the search field and starts a UserSearchTask with its trimmed text.
 */
package com.quamero.buzz.main;

import android.view.View;

import com.quamero.buzz.utils.CommonUtils;

/**
 * Searches the chat server for the typed name.
 */
final class UserSearchClickListener implements View.OnClickListener {
    final SearchUserActivity activity;

    UserSearchClickListener(SearchUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        String text = activity.searchField.getText().toString().trim();
        // Text made only of spaces trims to empty and is refused with an error on the field, so no
        // search starts.
        if (text.length() == 0) {
            CommonUtils.showErrorText("Enter a name to search", activity.searchField);
            return;
        }
        CommonUtils.hideKeyboard(activity);
        // Each tap makes a new task, because an AsyncTask may be executed only once.
        new UserSearchTask(activity, text).execute();
    }
}
