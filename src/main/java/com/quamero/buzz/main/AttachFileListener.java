package com.quamero.buzz.main;

import android.content.Intent;
import android.view.View;

/**
 * Opens the file picker; the chosen file comes back to onActivityResult with request code 1.
 */
final class AttachFileListener implements View.OnClickListener {
	final MessageViewNAV owner;

	AttachFileListener(MessageViewNAV owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		owner.startActivityForResult(intent, 1);
	}
}
