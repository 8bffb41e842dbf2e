package com.quamero.buzz.main;

import android.os.AsyncTask;
import android.view.View;

import com.quamero.buzz.xmpp.XmppConnectionManager;

import java.util.ArrayList;

/**
 * Runs the user search on the chat server, drops existing contacts and the user's own account,
 * and shows the rest; a tap on one then adds that user as a friend.
 */
final class UserSearchTask extends AsyncTask {
    final SearchUserActivity activity;
    private final String text;

    UserSearchTask(SearchUserActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    protected final void onPreExecute() {
        activity.loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected final Object doInBackground(Object... params) {
        ArrayList found = XmppConnectionManager.searchUsers(text);
        ArrayList contacts = null;
        if (activity.connection != null) {
            contacts = new ArrayList(activity.connection.getRoster().getEntries());
        }
        return SearchUserActivity.removeExistingContacts(found, contacts);
    }

    @Override
    protected final void onPostExecute(Object result) {
        activity.users = (ArrayList) result;
        activity.userAdapter.updateList(activity.users);
        activity.loadingBar.setVisibility(View.GONE);
        if (activity.users != null && activity.users.size() > 0) {
            activity.usersListView.setOnItemClickListener(new AddFriendClickListener(activity));
        } else {
            activity.usersListView.setOnItemClickListener(null);
        }
    }
}
