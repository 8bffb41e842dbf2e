package com.quamero.buzz.main;

import android.view.View;

/**
 * Downloads and opens the attachment of the shown message: shows the progress dialog, then
 * VibrateThread vibrates and downloads.
 */
final class AttachButtonListener implements View.OnClickListener {
	final MessageViewNAV nav;

	AttachButtonListener(MessageViewNAV nav) {
		this.nav = nav;
	}

	@Override
	public final void onClick(View v) {
		nav.utils.showProgress(nav, "Downloading Wait...");
		new VibrateThread(this).start();
	}
}
