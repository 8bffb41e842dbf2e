/*
 * Adds a check mark at the right of the username field once the typed login id is long enough, and
 * removes it again below that length.
 */
package com.quamero.buzz.main;

import android.text.Editable;
import android.text.TextWatcher;

import com.quamero.buzz.config.Messages;
import com.vimta.buzz.main.R;

final class UsernameTextWatcher implements TextWatcher {
	
	final S3BUZZActivity activity;
	UsernameTextWatcher(final S3BUZZActivity activity) {
		super();
		this.activity = activity;
	}

	public void afterTextChanged(final Editable s) {
		// The length is compared with Messages.minLoginIdLength. For example, with a minimum of 6,
		// five characters show only the username icon and six add the check mark.
		if (activity.usernameEdit.getText().length() < Messages.minLoginIdLength) {
			activity.usernameEdit
					.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.ic_username, 0, 0, 0);

		}
		else {
			activity.usernameEdit
					.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.ic_username, 0, R.drawable.ic_correctmark, 0);
		}
	}

	public void beforeTextChanged(final CharSequence s, final int start, final int count,
			final int after) {
	}

	public void onTextChanged(final CharSequence s, final int start, final int before,
			final int count) {

	}
}
