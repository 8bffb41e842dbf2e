/*
 * Toggles the password field between masked and plain text when a touch is released over its
 * right-hand icon. The current state is kept in the activity's passwordHidden flag.
 */
package com.quamero.buzz.main;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;

final class PasswordVisibilityTouchListener implements View.OnTouchListener {

	final S3BUZZActivity activity;
	
	PasswordVisibilityTouchListener(final S3BUZZActivity activity) {
		super();
		this.activity = activity;
	}

	public boolean onTouch(final View view, final MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
			// Index 2 of getCompoundDrawables is the right-hand drawable, which
			// PasswordTextWatcher sets only while the field has text.
			if (activity.passwordEdit.getCompoundDrawables()[2] != null) {

				// The touch counts as a tap on the icon when its x is at or past the field's right
				// edge minus the icon width. For example, with a right edge of 600 and a 48-pixel
				// icon, x must be at least 552.
				if (motionEvent.getRawX() >= (activity.passwordEdit.getRight()
						- activity.passwordEdit.getCompoundDrawables()[2].getBounds().width())) {
					if (!activity.passwordHidden) {

						activity.passwordEdit
								.setTransformationMethod(PasswordTransformationMethod
										.getInstance());

						activity.passwordHidden = true;

					} else {
						activity.passwordEdit
								.setTransformationMethod(HideReturnsTransformationMethod
										.getInstance());

						activity.passwordHidden = false;
					}
					// Returning true consumes the tap on the icon. Every other touch returns
					// false, so the field still handles it normally.
					return true;
				}
			}
		}
		return false;
	}

}
