/*
 * Keeps the password field's icons in step with its content after every edit, adding the eye icon
 * on the right once any text is present.
 */
package com.quamero.buzz.main;

import android.text.Editable;
import android.text.TextWatcher;

import com.vimta.buzz.main.R;

final class PasswordTextWatcher implements TextWatcher {
	
	final S3BUZZActivity activity;

	PasswordTextWatcher(final S3BUZZActivity activity) {
		super();
		this.activity = activity;
	}

	public void afterTextChanged(final Editable editable) {
		// With no text, the right drawable slot is cleared. PasswordVisibilityTouchListener then
		// finds slot 2 null and ignores taps, so the eye only works when there is something to
		// reveal.
		if (activity.passwordEdit.getText().length() == 0) {
			activity.passwordEdit
					.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.ic_password, 0, 0, 0);

		} else {
			activity.passwordEdit
					.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.ic_password, 0, R.drawable.ic_ie_secreteye, 0);
		}
	}

	public void beforeTextChanged(final CharSequence s, final int start, final int count,
			final int after) {
	}

	public void onTextChanged(final CharSequence s, final int start, final int before,
			final int count) {
	}
}
