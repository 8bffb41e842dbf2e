package com.quamero.buzz.main;

import android.content.Intent;
import android.view.View;

/******************************************************************************
 * ProfileClickListener
 * 
 * @Description : This class performs the actions that has to be taken when the
 *             user selects his profile name.
 ******************************************************************************/
final class ProfileClickListener implements View.OnClickListener {
	final MessagesScreen owner;

	ProfileClickListener(final MessagesScreen owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final View v) {
		// The drawer is closed before the profile screen opens so it is not left open on return.
		this.owner.profileHeader.close();
		final Intent profileIntent = new Intent(this.owner, ProfileScreen.class);
		this.owner.startActivity(profileIntent);
	}
}
