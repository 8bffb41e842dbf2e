/*
 * Runs on the UI thread after the server accepts a security answer, and shows an Added
 * Successfully confirmation whose button closes the question screen.
 */
package com.quamero.buzz.main;

import android.app.Dialog;

final class SecurityAnswerSuccessRunnable implements Runnable {
	final SecurityAnswerThread thread;
	 SecurityAnswerSuccessRunnable(SecurityAnswerThread thread)
	    {
	        super();
	        this.thread = thread;
	    }

	 public void run()
	    {
	        Dialog dialog = new Dialog(thread.screen);
	        thread.screen.utils.showConfirmDialog(dialog, thread.screen, "Added Successfully", new SecurityAnswerSuccessClickListener(this, dialog), false);
	    }
}
