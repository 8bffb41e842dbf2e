package com.quamero.buzz.main;

import android.app.Dialog;

/**
 * Shows "Registration Success" and passes true to showConfirmDialog, whereas the other
 * confirmations pass false.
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
	    }
}
