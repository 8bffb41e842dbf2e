/*
 * On click, empties the dialog's queued messages, starts MessagesScreen in a new task and finishes
 * the dialog, so no queued message is kept on the way back.
 */
package com.quamero.buzz.main;

import android.content.Intent;
import android.view.View;

final class BackToMessagesClickListener implements View.OnClickListener {

	public final void onClick(View v) {
		dialog.messages.removeAll(dialog.messages);
		Intent msgIntent = new Intent(dialog, MessagesScreen.class);
		msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		dialog.startActivity(msgIntent);
		dialog.finish();
	}

	BackToMessagesClickListener(MyAlertDialog dialog) {
		this.dialog = dialog;
	}

	final MyAlertDialog dialog;

}
