/*
 * Runnable that swaps a new list into a FriendsListAdapter and notifies its observers;
 * FriendsListAdapter.updateList posts it to the UI thread.
 */
package com.quamero.buzz.adapters;

import java.util.ArrayList;

final class FriendsListUpdater implements Runnable {
    final FriendsListAdapter adapter;
    private final ArrayList newList;

    FriendsListUpdater(FriendsListAdapter adapter, ArrayList list) {
        this.adapter = adapter;
        this.newList = list;
    }

    public final void run() {
        this.adapter.friends = newList;
        this.adapter.notifyDataSetChanged();
        this.adapter.notifyDataSetInvalidated();
    }
}
