/*
 * Click handler that dismisses the one dialog passed at construction; the CommonUtils argument is
 * not stored.
 */
package com.quamero.buzz.utils;

import android.app.Dialog;
import android.view.View;

public final class DismissDialogListener implements View.OnClickListener {

	private final Dialog dialog;

	public DismissDialogListener(CommonUtils commonUtils, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
