package com.quamero.buzz.main;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * Applies an option picked from the dialog list and records its id, which is looked up by the
 * option's text.
 */
final class OptionItemClickListener implements AdapterView.OnItemClickListener {
	/**
	 * The dialog to dismiss
	 */
	private final Dialog dialog;

	final RegistrationForm form;
	/**
	 * @param dialog
	 *            The dialog to dismiss
	 */
	OptionItemClickListener(final RegistrationForm form, final Dialog dialog) {
		super();
		this.form = form;
		this.dialog = dialog;
	}

	/**
	 * Dismiss the dialog and apply the selected option.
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
		dialog.dismiss();
		try {
			form.groupField
			.setText(form.groups[position]);
			form.selectedGroupId = (String) form.groupIds.get(form.groups[position]);
		} catch (Exception e) {
		}
		
	}
}
