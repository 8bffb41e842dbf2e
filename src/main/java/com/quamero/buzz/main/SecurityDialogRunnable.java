package com.quamero.buzz.main;

import com.quamero.buzz.config.Messages;

/******************************************************************************
 * SecurityDialogRunnable
 * 
 * @Description : This runnable tells the user that the security questions
 *             have already been answered.
 ******************************************************************************/
final class SecurityDialogRunnable implements Runnable {
	final SecurityQuestionsThread owner;

	SecurityDialogRunnable(final SecurityQuestionsThread owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// Runs on the UI thread, posted by SecurityQuestionsThread when SQUESTION is "Yes".
		this.owner.owner.utils.showInfoDialog(
				Messages.answerAlreadySetMessage, this.owner.owner);
	}
}
