package com.quamero.buzz.main;

import android.app.Dialog;
import android.view.View;

/**
 * Confirms the sent feedback; its button closes the confirmation and the feedback screen.
 */
final class FeedBackSuccessRunnable implements Runnable, View.OnClickListener {
	final FeedBackSubmitThread thread;
	private Dialog dialog;

	FeedBackSuccessRunnable(FeedBackSubmitThread thread) {
		this.thread = thread;
	}

	public final void run() {
		dialog = new Dialog(thread.feedback);
		thread.feedback.dialogHelper.showConfirmDialog(dialog, thread.feedback, "Feedback Sent Successfully", this, false);
	}

	public final void onClick(View v) {
		dialog.dismiss();
		thread.feedback.finish();
	}
}
