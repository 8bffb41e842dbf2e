/*
 * Builds an update prompt on the settings page. It creates a new Dialog and passes it, the
 * new-version text and an UpdateDialogListener to showScrollableInfoDialog; the listener holds the
 * same dialog and the server's reply table.
 */
package com.quamero.buzz.main;

import android.app.Dialog;

import com.quamero.buzz.config.Messages;

import java.util.Hashtable;

final class ShowUpdateDialogRunnable implements Runnable {
	final SettingsUpdateCheckThread parent;
	private final Hashtable info;

	ShowUpdateDialogRunnable(final SettingsUpdateCheckThread parent, final Hashtable info) {
		super();
		this.parent = parent;
		this.info = info;
	}

	/**
	 * SettingsUpdateCheckThread posts this with runOnUiThread, so the Dialog is created on the UI
	 * thread.
	 */
	public void run() {
		final Dialog dialog = new Dialog(parent.page);
		parent.page.commonUtils
				.showScrollableInfoDialog(
						dialog,
						parent.page,
						Messages.newVersionMessage,
						new UpdateDialogListener(
								this,
								dialog,info));
	}

}
