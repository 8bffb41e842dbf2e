package com.quamero.buzz.main;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.Hashtable;

/**
 * Dismisses the update dialog of the settings page and opens the OTA URL from the server reply.
 */
final class UpdateDialogListener implements View.OnClickListener {
	final ShowUpdateDialogRunnable owner;
	private final Dialog dialog;
	private final Hashtable info;

	UpdateDialogListener(ShowUpdateDialogRunnable owner, Dialog dialog, Hashtable info) {
		this.owner = owner;
		this.dialog = dialog;
		this.info = info;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String) info.get("OTAURL")));
		owner.parent.page.startActivity(intent);
	}
}
