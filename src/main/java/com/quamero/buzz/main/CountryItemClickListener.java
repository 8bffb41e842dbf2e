package com.quamero.buzz.main;

import android.app.Dialog;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;

/**
 * Applies a country picked from the dialog list and resets the mobile number field to match.
 */
final class CountryItemClickListener implements AdapterView.OnItemClickListener {
	/**
	 * The dialog to dismiss
	 */
	private final Dialog dialog;

	final RegistrationForm form;
	/**
	 * @param dialog
	 *            The dialog to dismiss
	 */
	CountryItemClickListener(final RegistrationForm form, final Dialog dialog) {
		super();
		this.form = form;
		this.dialog = dialog;
	}

	/**
	 * Dismiss the dialog and apply the selected country.
	 * 
	 * @param parent
	 *            parent view
	 * @param view
	 *            view
	 * @param position
	 *            position of the clicked view
	 * @param id
	 *            id of the view
	 */
	public void onItemClick(final AdapterView parent, final View view,
			final int position, final long id) {
		// Dismissing first means the dialog closes even if the later steps throw.
		dialog.dismiss();

		// get the selected item
		form.selectedCountry = parent.getItemAtPosition(position).toString();
		form.countryField.setText(form.selectedCountry);
		
		// The comparison ignores case, so "India" and "INDIA" both take this branch.
		if ((form.selectedCountry).equalsIgnoreCase("INDIA")) {
		
			form.loginIdField.setVisibility(View.GONE);
			// The login id field is hidden and filled past the length check: for this country the
			// mobile number is sent as the login id.
			form.loginIdField.setText(form.selectedCountry+ "      ");
			// The number is cleared before the new length limit is set, so no old number longer
			// than the limit survives.
			form.mobileNumberField.setText("");
			// Numbers for this country are capped at 10 characters, and others at 16.
			form.mobileNumberField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
			
		} else {
			form.loginIdField.setText("");
			form.loginIdField.setVisibility(View.VISIBLE);
			form.mobileNumberField.setText("");
			form.mobileNumberField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
		}
		
		
	}
}
