/*
 * Cancel-button handler that closes whichever dialog its CommonUtils holds in customDialog when
 * tapped.
 */
package com.quamero.buzz.utils;

import android.view.View;

final class CancelDialogListener implements View.OnClickListener {

	final CommonUtils owner;

	CancelDialogListener(CommonUtils owner) {

		this.owner = owner;

	}

	@Override
	public final void onClick(View v) {
		owner.customDialog.dismiss();
	}
}
