package com.quamero.buzz.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.store.ChatMessage;

/**
 * Opens the per-sender message screen for the tapped row.
 */
final class MessageItemClickListener implements AdapterView.OnItemClickListener {
	final MessagesScreen screen;

	MessageItemClickListener(MessagesScreen screen) {
		this.screen = screen;
	}

	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {

		// The sender is handed over through a static field, not an Intent extra, so
		// UserMessagesScreen must read AppConfig.visibilityFilter. The list's pull header is
		// position 0, so the adapter index is one less.
		AppConfig.visibilityFilter = ((ChatMessage) screen.adapter.items
				.get(position - 1)).sender;

		Intent intent = new Intent(screen, UserMessagesScreen.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		screen.startActivity(intent);

	}
}
