package com.quamero.buzz.main;

import android.widget.Filter;

import java.util.List;

final class MessageFilter extends Filter {
    final MessagesListAdapter adapter;

    MessageFilter(MessagesListAdapter MessagesListAdapter) {
        this.adapter = MessagesListAdapter;
    }

    @Override
    protected final Filter.FilterResults performFiltering(CharSequence cs) {
        FilterResults mme = new FilterResults();
        List filteredItems = this.adapter.filterItems(cs);
        mme.values = filteredItems;

        return mme;
    }

    @Override
    protected final void publishResults(CharSequence cs, Filter.FilterResults mme) {
        List filtereritems = (List) mme.values;

        this.adapter.updateItems(filtereritems);
    }
}
