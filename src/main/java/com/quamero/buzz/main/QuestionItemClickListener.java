package com.quamero.buzz.main;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * Applies a security question picked from the dialog list and records its id.
 */
final class QuestionItemClickListener implements AdapterView.OnItemClickListener {
	/**
	 * The dialog to dismiss
	 */
	private final Dialog dialog;

	final RegistrationForm form;
	/**
	 * @param dialog
	 *            The dialog to dismiss
	 */
	QuestionItemClickListener(final RegistrationForm form, final Dialog dialog) {
		super();
		this.form = form;
		this.dialog = dialog;
	}

	/**
	 * Dismiss the dialog and apply the selected question.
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

		// get the selected item

		try {
			// Reads from form.questions by list position, so the dialog list must show that array
			// in the same order.
			form.selectedQuestion = form.questions[position];
			form.questionField
			.setText(form.selectedQuestion);
			// The id is looked up by question text, so duplicate question texts share one id.
			form.selectedQuestionId = (String) form.questionIds.get(form.selectedQuestion);
	
		} catch (Exception e) {
		}
		
	
		
	}
}
