/*
 * Opens the ForgotPassWord screen when the attached view is clicked, launching it from the
 * S3BUZZActivity held since construction.
 */
package com.quamero.buzz.main;

import android.content.Intent;
import android.view.View;

final class ForgotPasswordClickListener implements View.OnClickListener {

	final S3BUZZActivity activity;
	
	ForgotPasswordClickListener(final S3BUZZActivity activity) {
		super();
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.startActivity(new Intent(activity,
				ForgotPassWord.class));
	}

}
