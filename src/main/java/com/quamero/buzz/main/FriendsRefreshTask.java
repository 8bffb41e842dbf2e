/*
 * Completes a pull-to-refresh on the friends list. The background step does nothing, and the
 * UI-thread step closes the list's refresh indicator and then calls the activity's refreshMyApp
 * with null.
 */
package com.quamero.buzz.main;

import android.os.AsyncTask;

final class FriendsRefreshTask extends AsyncTask {
    final FriendsListActivity activity;

    FriendsRefreshTask(FriendsListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(final Object... args) {
        return null;
    }

    @Override
    protected final void onPostExecute(final Object result) {
        this.activity.friendsListView.onRefreshComplete();
        this.activity.refreshMyApp(null);
        super.onPostExecute(result);
    }
}
