package com.quamero.buzz.main;

import android.os.AsyncTask;

final class FriendsRefreshTask extends AsyncTask {
    final FriendsListActivity activity;

    private FriendsRefreshTask(FriendsListActivity activity) {
        this.activity = activity;
    }

    FriendsRefreshTask(FriendsListActivity activity, byte unused) {
        this(activity);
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
