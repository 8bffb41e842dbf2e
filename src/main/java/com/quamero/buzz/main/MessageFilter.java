/*
 * Filter for MessagesListAdapter. It computes matches on the filter's worker thread through the
 * adapter's filterItems and hands them to updateItems, which posts the change to the UI thread.
 */
package com.quamero.buzz.main;

import android.widget.Filter;

import java.util.List;

final class MessageFilter extends Filter {
    final MessagesListAdapter adapter;

    MessageFilter(MessagesListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected final Filter.FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        // Only values is filled in, and publishResults reads nothing else.
        results.values = this.adapter.filterItems(constraint);

        return results;
    }

    @Override
    protected final void publishResults(CharSequence constraint, Filter.FilterResults results) {
        this.adapter.updateItems((List) results.values);
    }
}
