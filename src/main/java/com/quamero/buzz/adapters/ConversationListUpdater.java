/*
 * Runnable that swaps a new list into a ConversationListAdapter and notifies its observers;
 * updateList posts it so this happens on the UI thread.
 */
package com.quamero.buzz.adapters;

import java.util.ArrayList;

final class ConversationListUpdater implements Runnable {
    final ConversationListAdapter adapter;
    private final ArrayList list;

    ConversationListUpdater(ConversationListAdapter adapter, ArrayList list) {
        this.adapter = adapter;
        this.list = list;
    }

    public final void run() {
        this.adapter.items = this.list;
        this.adapter.notifyDataSetChanged();
        this.adapter.notifyDataSetInvalidated();
    }
}
