package com.quamero.buzz.main;

import android.view.View;
import android.widget.EditText;

/**
 * Empties the search box, which shows both lists unfiltered again.
 */
final class ClearSearchClickListener implements View.OnClickListener {
	private final EditText searchField;

	ClearSearchClickListener(final SubScribeSceen screen, final EditText searchField) {
		this.searchField = searchField;
	}

	@Override
	public final void onClick(final View v) {
		this.searchField.setText("");
	}
}
