/*
 * Pull-to-refresh callback for the friends list that starts a new FriendsRefreshTask on every
 * refresh, because an AsyncTask instance can run only once.
 */
package com.quamero.buzz.main;

import com.quamero.buzz.utils.RefreshCallback;

final class FriendsRefreshCallback implements RefreshCallback {
    final FriendsListActivity activity;

    FriendsRefreshCallback(final FriendsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefreshed()
    {
        new FriendsRefreshTask(this.activity).execute(new Void[0]);
    }
}
