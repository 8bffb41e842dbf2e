/*
 * Handles the button of the registration success dialog: it dismisses the dialog when present,
 * then finishes the registration form reached through the runnable's thread.
 */
package com.quamero.buzz.main;

import android.app.Dialog;
import android.view.View;

final class RegistrationSuccessClickListener implements View.OnClickListener {
	final RegistrationSuccessRunnable runnable;
	private final Dialog dialog;
	
	 RegistrationSuccessClickListener(RegistrationSuccessRunnable runnable, Dialog dialog) {
		this.runnable = runnable;
		this.dialog = dialog;
	}

	 public void onClick(View v) {
		if(dialog!=null)
			dialog.dismiss();
		runnable.thread.form.finish();
	}

}
