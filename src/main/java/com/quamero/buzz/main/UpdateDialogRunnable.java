/*
 * Runs on the UI thread and shows the new-version message in a scrollable dialog. It hands the
 * reply table to UpdateLinkClickListener, so the dialog's button can open the download URL.
 */
package com.quamero.buzz.main;

import android.app.Dialog;

import java.util.Hashtable;

import com.quamero.buzz.config.Messages;

final class UpdateDialogRunnable implements Runnable {
	final UpdateCheckThread owner;
	private final Hashtable otaInfo;

	UpdateDialogRunnable(UpdateCheckThread owner, Hashtable otaInfo) {
		this.owner = owner;
		this.otaInfo = otaInfo;
	}

	public final void run() {
		Dialog dialog = new Dialog(owner.screen);
		owner.screen.utils.showScrollableInfoDialog(
				dialog, owner.screen, Messages.newVersionMessage,

				new UpdateLinkClickListener(this,dialog, otaInfo));
	}
}
