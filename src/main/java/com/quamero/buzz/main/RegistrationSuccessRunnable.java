package com.quamero.buzz.main;

import android.app.Dialog;
import android.widget.TextView;

import com.vimta.buzz.main.R;

/**
 * Shows "Registration Success" and passes true to showConfirmDialog, whereas the other
 * confirmations pass false, so its text view shows the login details.
 */
final class RegistrationSuccessRunnable implements Runnable {
	final RegistrationThread thread;
	 RegistrationSuccessRunnable(RegistrationThread thread)
	    {
	        super();
	        this.thread = thread;
	    }

	 public final void run()
	    {
	        Dialog dialog = new Dialog(thread.form);
	        thread.form.commonUtils.showConfirmDialog(dialog, thread.form, "Registration Success", new RegistrationSuccessClickListener(this, dialog), true);
	        ((TextView) dialog.findViewById(R.id.text)).setText(thread.loginDetails);
	    }
}
