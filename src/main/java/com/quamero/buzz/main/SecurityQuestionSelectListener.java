/*
 * When a question is picked from the list dialog, closes the dialog, shows the question on the
 * screen and records its id from questionsMap for the later answer request.
 */
package com.quamero.buzz.main;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

final class SecurityQuestionSelectListener implements AdapterView.OnItemClickListener {
	private final Dialog dialog;
	final ProvideSecurityQuestions screen;

	SecurityQuestionSelectListener(ProvideSecurityQuestions screen, Dialog dialog) {
		this.screen = screen;
		this.dialog = dialog;
	}

	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The dialog is dismissed first, so it closes even when the lookup below fails; any
		// exception in that lookup is swallowed.
		dialog.dismiss();
		try {
			// questionList and questionsMap must agree. A question with no mapping leaves
			// selectedQuestionId null.
			screen.savedQuestion=screen.questionList[position];
			screen.questionView.setText(screen.savedQuestion);
			screen.selectedQuestionId=(String)screen.questionsMap.get(screen.savedQuestion);
		} catch (Exception ex) {
		}
        
	}


}
