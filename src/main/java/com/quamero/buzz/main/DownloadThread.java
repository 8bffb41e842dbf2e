/*
 * Downloads the dialog's current link through its utils on this background thread, which
 * DownloadClickListener starts.
 */
package com.quamero.buzz.main;

final class DownloadThread extends Thread {

	public final void run() {
		this.listener.dialog.utils.downloadFile(this.listener.dialog,
				this.listener.dialog.link);
	}

	DownloadThread(DownloadClickListener listener) {
		super();
		this.listener = listener;
	}

	final DownloadClickListener listener;

}
