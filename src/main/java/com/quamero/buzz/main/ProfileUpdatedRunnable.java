/*
 * Runs on the UI thread after a successful profile save and shows a Profile Updated confirmation.
 * Its button, handled by ProfileUpdatedClickListener, closes the profile screen.
 */
package com.quamero.buzz.main;

import android.app.Dialog;

final class ProfileUpdatedRunnable implements Runnable {
	final ProfileUpdateThread thread;

	ProfileUpdatedRunnable(ProfileUpdateThread thread) {
		this.thread = thread;
	}

	public final void run() {
		Dialog dialog = new Dialog(thread.listener.screen);
		thread.listener.screen.utils.showConfirmDialog(dialog,
				thread.listener.screen, "Profile Updated",
				new ProfileUpdatedClickListener(this,dialog), false);

	}
}
