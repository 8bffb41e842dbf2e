/*
 * On click, dismisses the update dialog and opens the OTAURL from the version-check reply with an
 * ACTION_VIEW intent, started from the messages screen.
 */
package com.quamero.buzz.main;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.Hashtable;

final class UpdateLinkClickListener implements View.OnClickListener {
	final UpdateDialogRunnable updateDialogRunnable;
	private final Dialog dialog;
	private final Hashtable otaInfo;

	UpdateLinkClickListener(UpdateDialogRunnable updateDialogRunnable, Dialog dialog, Hashtable otaInfo) {
		this.updateDialogRunnable = updateDialogRunnable;
		this.dialog = dialog;
		this.otaInfo = otaInfo;
	}

	public final void onClick(View v) {
		dialog.dismiss();
		// ACTION_VIEW lets the system choose the app that handles the URL, such as a browser for
		// an http link.
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse((String) otaInfo.get("OTAURL")));
		updateDialogRunnable.owner.screen.startActivity(intent);
	}
}
