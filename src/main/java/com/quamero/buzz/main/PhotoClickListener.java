package com.quamero.buzz.main;

import android.content.Intent;
import android.view.View;

/**
 * Opens the image picker; ProfileScreen.onActivityResult takes the result under requestPick.
 */
final class PhotoClickListener implements View.OnClickListener {

	final ProfileScreen screen;

	PhotoClickListener(ProfileScreen screen) {
		this.screen = screen;
	}

	public final void onClick(View v) {
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.setType("image/*");
		screen.startActivityForResult(pick, screen.requestPick);
	}
}
