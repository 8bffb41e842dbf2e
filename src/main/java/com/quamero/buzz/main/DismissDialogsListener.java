/*
 * Closes up to two dialogs on one click, skipping either one if it is null. SentDialogRunnable
 * uses it so a single tap closes the Sent confirmation together with the reply dialog.
 */
package com.quamero.buzz.main;

import android.app.Dialog;
import android.view.View;

/******************************************************************************
 * DismissDialogsListener
 * 
 * @Description : This is the click listener that dismisses the opened dialogs.
 ******************************************************************************/
final class DismissDialogsListener implements View.OnClickListener {
	final SentDialogRunnable owner;
	private final Dialog first;
	private final Dialog second;

	DismissDialogsListener(final SentDialogRunnable owner, final Dialog first,
			final Dialog second) {
		this.owner = owner;
		this.first = first;
		this.second = second;
	}

	@Override
	public final void onClick(final View v) {
		if (this.first != null) {
			this.first.dismiss();
		}
		if (this.second != null) {
			this.second.dismiss();
		}
	}
}
