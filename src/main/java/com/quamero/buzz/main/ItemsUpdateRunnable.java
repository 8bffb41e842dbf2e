package com.quamero.buzz.main;

import java.util.List;

/**
 * Shows the given (filtered) items in the adapter; runs on the UI thread.
 */
final class ItemsUpdateRunnable implements Runnable {
	final MessagesListAdapter adapter;
	private final List items;

	ItemsUpdateRunnable(MessagesListAdapter adapter, List items) {
		this.adapter = adapter;
		this.items = items;
	}

	@Override
	public final void run() {
		adapter.items = items;
		adapter.notifyDataSetChanged();
	}
}
