package com.quamero.buzz.main;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;

/**
 * Re-filters the given adapter on each keystroke, so the list shows only entries matching the
 * typed text.
 */
final class RegistrationFilterTextWatcher implements TextWatcher {
	
	final RegistrationForm form;
	/**
	 * String array adapter to get items from
	 */
	private final ArrayAdapter adapter;

	/**
	 * @param adapter
	 *            String array adapter to get items from
	 */
	RegistrationFilterTextWatcher(final RegistrationForm form, final ArrayAdapter adapter) {
		super();
		this.form = form;
		this.adapter = adapter;
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(final CharSequence cs, final int start,
			final int before, final int count) {
		// Filtering is asynchronous; the list updates after the filter publishes its results, not
		// within this call.
		adapter.getFilter().filter(cs);
	}
}
