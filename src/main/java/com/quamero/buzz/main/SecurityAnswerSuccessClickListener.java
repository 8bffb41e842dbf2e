/*
 * Handles the button of the security-answer success dialog: it dismisses the dialog when present,
 * then finishes the ProvideSecurityQuestions screen reached through the runnable's thread.
 */
package com.quamero.buzz.main;

import android.app.Dialog;
import android.view.View;

final class SecurityAnswerSuccessClickListener implements View.OnClickListener {
	final SecurityAnswerSuccessRunnable runnable;
	private final Dialog dialog;
	 SecurityAnswerSuccessClickListener(SecurityAnswerSuccessRunnable runnable, Dialog dialog) {
		this.runnable = runnable;
		this.dialog = dialog;
	}

	 public void onClick(View v) {
		if(dialog!=null)
			dialog.dismiss();
		runnable.thread.screen.finish();
	}

}
