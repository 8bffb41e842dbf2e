/*
 * Click handler for the info dialog's OK button: it closes the dialog it was built with when
 * tapped.
 */
package com.quamero.buzz.utils;

import android.app.Dialog;
import android.view.View;

final class InfoDialogDismissListener implements View.OnClickListener {

	private final Dialog dialog;
	final InfoDialogRunnable owner;

	InfoDialogDismissListener(InfoDialogRunnable owner, Dialog dialog) {

		this.owner = owner;
		this.dialog = dialog;

	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
