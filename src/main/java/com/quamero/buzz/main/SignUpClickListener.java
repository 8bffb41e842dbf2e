/*
 * Passes clicks on its view to the activity's signUp method, handing over the clicked view.
 */
package com.quamero.buzz.main;

import android.view.View;

final class SignUpClickListener implements View.OnClickListener {

	final S3BUZZActivity activity;
	
	SignUpClickListener(final S3BUZZActivity activity) {
		super();
		this.activity = activity;
	}

	public void onClick(final View view) {
		activity.signUp(view);
	}

}
