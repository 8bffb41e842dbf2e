/*
 * Only afterTextChanged acts. It passes the full current text to the filter of both the subscribed
 * and the unsubscribed adapter, so the two lists always show the same query.
 */
package com.quamero.buzz.main;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters both lists by the search text as it is typed.
 */
final class SearchTextWatcher implements TextWatcher {
	final SubScribeSceen screen;

	SearchTextWatcher(final SubScribeSceen screen) {
		this.screen = screen;
	}

	@Override
	public final void afterTextChanged(final Editable s) {
		// Text cleared to "" is passed on as well, which removes both filters.
		this.screen.subscribedAdapter.filter(s.toString());
		this.screen.unsubscribedAdapter.filter(s.toString());
	}

	@Override
	public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
	}

	@Override
	public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
	}
}
