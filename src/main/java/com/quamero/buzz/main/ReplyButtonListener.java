package com.quamero.buzz.main;

import android.view.View;

/**
 * Asks the server for the sender's provider id; the reply popup opens once it is known.
 */
final class ReplyButtonListener implements View.OnClickListener {
	final MessageViewNAV owner;

	ReplyButtonListener(MessageViewNAV owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.uploadReply();
	}
}
