/*
 * Checks the reply text, refreshes the location when possible, and hands the text to the owner for
 * sending.
 */
package com.quamero.buzz.main;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.quamero.buzz.utils.GPSTracker;

/******************************************************************************
 * ReplyClickListener
 * 
 * @Description : This class captures the click events of the Reply button in
 *             the replying dialog.
 ******************************************************************************/
final class ReplyClickListener implements View.OnClickListener {
	final MessageViewNAV owner;
	private final EditText input;
	private final Dialog dialog;

	ReplyClickListener(final MessageViewNAV owner, final EditText input,
			final Dialog dialog) {
		this.owner = owner;
		this.input = input;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		// An empty reply sets an inline error on the field and nothing is sent.
		if (this.input.getText().length() == 0) {
			this.input.setError("Please Enter Reply Message");
		} else {
			final GPSTracker gpsTracker = new GPSTracker(this.owner);
			// Location is updated only when GPSTracker can provide it. Otherwise the owner keeps
			// its earlier latitude and longitude, which SendMessageThread sends in LANLAT.
			if (gpsTracker.canGetLocation()) {
				this.owner.latitude = gpsTracker.getLatitude();
				this.owner.longitude = gpsTracker.getLongitude();
			}
			// The reply dialog is passed along so the Sent confirmation can close it as well.
			this.owner.sendReplyText(this.input.getText().toString(), this.dialog);
		}
	}
}
