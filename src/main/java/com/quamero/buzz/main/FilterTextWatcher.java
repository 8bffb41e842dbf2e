package com.quamero.buzz.main;

import android.text.Editable;
import android.text.TextWatcher;

/******************************************************************************
 * FilterTextWatcher
 * 
 * @Description : This class captures the event where the user types something
 *             in the search edittext.It takes the characters that are typed in
 *             that edittext and filters out the messages based on those
 *             characters.
 ******************************************************************************/
final class FilterTextWatcher implements TextWatcher {

	final MessagesScreen owner;

	FilterTextWatcher(final MessagesScreen owner) {
		this.owner = owner;
	}

	@Override
	public final void afterTextChanged(final Editable s) {
	}

	@Override
	public final void beforeTextChanged(final CharSequence s, final int start,
			final int count, final int after) {
	}

	@Override
	public final void onTextChanged(final CharSequence s, final int start,
			final int before, final int count) {
		// Filtering runs on every change; an empty string resets the filter through the adapter.
		this.owner.adapter.getFilter().filter(s.toString());
	}
}
