/*
 * Runnable that swaps a new list into a UserSearchAdapter and notifies its observers;
 * UserSearchAdapter.updateList posts it to the UI thread.
 */
package com.quamero.buzz.adapters;

import java.util.ArrayList;

final class UserSearchUpdater implements Runnable {
    final UserSearchAdapter adapter;
    private final ArrayList newList;

    UserSearchUpdater(UserSearchAdapter adapter, ArrayList list) {
        this.adapter = adapter;
        this.newList = list;
    }

    public final void run() {
        this.adapter.users = newList;
        this.adapter.notifyDataSetChanged();
        this.adapter.notifyDataSetInvalidated();
    }
}
