/*
 * On click, shows a progress message on the dialog and starts a DownloadThread so the file
 * download runs off the UI thread.
 */
package com.quamero.buzz.main;

import android.view.View;

final class DownloadClickListener implements View.OnClickListener {
	DownloadClickListener(MyAlertDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View v) {
		dialog.utils.showProgress(dialog, "Downloading Wait...");
		final DownloadThread downloadThread = new DownloadThread(this);
		downloadThread.start();
	}
	final MyAlertDialog dialog;
}
