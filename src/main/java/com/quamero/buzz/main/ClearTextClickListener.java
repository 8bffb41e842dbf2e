package com.quamero.buzz.main;

import android.view.View;
import android.widget.EditText;

import com.quamero.buzz.utils.CommonUtils;

/******************************************************************************
 * ClearTextClickListener
 * 
 * @Description : This listener clears the text that the user has entered in the
 *             search bar.Whenever the clear button is clicked,it removes all
 *             the text and hides the keyboard.
 ******************************************************************************/
final class ClearTextClickListener implements View.OnClickListener {
	final MessagesScreen owner;
	private final EditText input;

	ClearTextClickListener(final MessagesScreen owner, final EditText input) {
		this.owner = owner;
		this.input = input;
	}

	@Override
	public final void onClick(final View v) {
		// With no input field nothing happens and the keyboard stays open.
		if (this.input != null) {
			this.input.setText("");
			CommonUtils.hideKeyboard(this.owner);
		}
	}
}
