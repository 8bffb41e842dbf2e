/*
 * Confirms a delete: it closes the confirm dialog and finds the sender of the chosen row in the
 * messages screen's adapter. It then removes every HISTORY_MESSAGE row from that sender and
 * restarts the messages screen with its own intent so the list is rebuilt.
 */
package com.quamero.buzz.main;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.quamero.buzz.store.ChatMessage;
import com.quamero.buzz.store.MessageHistoryStore;
import com.quamero.buzz.utils.CommonUtils;

/******************************************************************************
 * DeleteMessageClickListener
 * 
 * @Description : This listener deletes the messages.
 ******************************************************************************/
final class DeleteMessageClickListener implements View.OnClickListener {
	final MessageLongClickListener owner;
	private final Dialog dialog;
	private final int index;

	DeleteMessageClickListener(final MessageLongClickListener owner,
			final Dialog dialog, final int index) {
		this.owner = owner;
		this.dialog = dialog;
		this.index = index;
	}

	@Override
	public final void onClick(final View v) {
		if (this.dialog != null) {
			this.dialog.dismiss();
		}
		// The index was already shifted down by one for the header row, so it maps straight into
		// adapter.items.
		final String nameToDelete = ((ChatMessage) this.owner.owner.adapter.items
				.get(this.index)).sender;
		CommonUtils.logDebug("SenderName:" + nameToDelete);
		final MessageHistoryStore store = new MessageHistoryStore(
				this.owner.owner);
		try {
			// Quotes the name as an SQL string literal, doubling each single quote: ab'c becomes
			// 'ab''c'.
			final String nameCondition = "'"
					+ String.valueOf(nameToDelete).replace("'", "''") + "'";
			final String queryString = "DELETE from HISTORY_MESSAGE WHERE SENDER="
					+ nameCondition;
			// A failing delete is ignored and the screen is still restarted.
			store.database.executeSql(queryString);
		} catch (final Exception e) {
		}
		// Finishing and then starting the same intent recreates the screen from scratch.
		final Intent intent = this.owner.owner.getIntent();
		this.owner.owner.finish();
		this.owner.owner.startActivity(intent);
	}
}
