/*
 * Syncs the friends list with the connection's roster, then rebuilds the friends screen. A
 * progress bar is shown before the work and hidden after it. In between, if the network is up, the
 * background step takes the shared connection, saves the roster entries through FriendsDao and
 * reads all friends back into activity.friends. The UI-thread step then calls loadFriends, resets
 * the item click listener and passes friendItems to the adapter.
 */
package com.quamero.buzz.main;

import android.os.AsyncTask;
import android.view.View;

import com.quamero.buzz.dao.FriendsDao;
import com.quamero.buzz.xmpp.XmppConnectionManager;
import com.quamero.buzz.utils.CommonUtils;

import java.util.ArrayList;

final class RosterLoadTask extends AsyncTask {
    final FriendsListActivity activity;

    RosterLoadTask(FriendsListActivity activity)

    {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {

        // Without a network, connection and friends keep their earlier values, yet onPostExecute
        // still reloads the list from them.
        if (CommonUtils.isNetworkConnected(activity)) {
            this.activity.connection = XmppConnectionManager.getConnection();
            FriendsDao dao = new FriendsDao(this.activity);
            // The roster entries are copied into a new ArrayList before being passed to
            // syncFriends.
            dao.syncFriends(new ArrayList(this.activity.connection.getRoster().getEntries()));
            this.activity.friends = dao.getAllFriends();
        }

        return null;
    }

    @Override
    protected final void onPostExecute(final Object result) {
        super.onPostExecute(result);
        // loadFriends runs before the adapter update, so friendItems is rebuilt before it is
        // handed to the adapter.
        this.activity.loadFriends();
        this.activity.updateItemClickListener();
        this.activity.friendsAdapter.updateList(this.activity.friendItems);
        this.activity.syncProgressBar.setVisibility(View.GONE);
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
        this.activity.syncProgressBar.setVisibility(View.VISIBLE);
    }
}
