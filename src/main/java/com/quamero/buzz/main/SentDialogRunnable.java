/*
 * Runs on the UI thread after a successful send and shows a Sent confirmation that cannot be
 * cancelled by back. Its button is wired to DismissDialogsListener, so one tap closes both the new
 * dialog and the reply dialog passed in.
 */
package com.quamero.buzz.main;

import android.app.Dialog;

/******************************************************************************
 * SentDialogRunnable
 * 
 * @Description : This runnable shows the "Sent" confirmation dialog.
 ******************************************************************************/
final class SentDialogRunnable implements Runnable {
	final SendMessageThread owner;
	private final Dialog dialog;

	SentDialogRunnable(final SendMessageThread owner, final Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		final Dialog sentDialog = new Dialog(this.owner.owner);
		this.owner.owner.utils.showConfirmDialog(sentDialog, this.owner.owner,
				"   Sent   ", new DismissDialogsListener(this, sentDialog,
						this.dialog), false);
	}
}
