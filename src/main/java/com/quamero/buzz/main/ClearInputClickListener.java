package com.quamero.buzz.main;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Empties a filter input and hides the soft keyboard, for use inside a dialog.
 */
final class ClearInputClickListener implements View.OnClickListener {
	/**
	 * The input to clear
	 */
	private final EditText input;

	/**
	 * The dialog containing the input
	 */
	private final Dialog dialog;
	
	final RegistrationForm form;
	
	/**
	 * @param input
	 *            The input to clear
	 * @param dialog
	 *            The dialog containing the input
	 */
	ClearInputClickListener(final RegistrationForm form, final EditText input, final Dialog dialog) {
		super();
		this.form = form;
		this.input = input;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		// clear the country filter input
		input.setText("");
		// hide the default keypad from the screen
		dialog.getContext();
		((InputMethodManager) form.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(input.getWindowToken(), 0);

	}

}
