/*
 * Handles the button of the Profile Updated confirmation: it dismisses that dialog when one was
 * given, then finishes the profile screen reached through the runnable and its thread.
 */
package com.quamero.buzz.main;

import android.app.Dialog;
import android.view.View;

final class ProfileUpdatedClickListener implements View.OnClickListener {
	final ProfileUpdatedRunnable runnable;
	private final Dialog dialog;
	ProfileUpdatedClickListener(ProfileUpdatedRunnable runnable, Dialog dialog) {
		this.runnable = runnable;
		this.dialog = dialog;
	}

	public final void onClick(View v) {
		if (dialog != null) {
			dialog.dismiss();
		}
		runnable.thread.listener.screen.finish();
	}

}
