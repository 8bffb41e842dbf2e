/*
 * Shows the answer-already-set message on the settings page of the SecurityQuestionCheckThread
 * that created it, reaching that page through the thread's page field.
 */
package com.quamero.buzz.main;

import com.quamero.buzz.config.Messages;

/**
 * Runnable to show message dialog.
 */
final class ShowMessageRunnable implements Runnable {
	final SecurityQuestionCheckThread parent;

	ShowMessageRunnable( final SecurityQuestionCheckThread parent) {
		super();
		this.parent = parent;
	}

	public void run() {
		parent.page.commonUtils
				.showInfoDialog(
						Messages.answerAlreadySetMessage,
						parent.page);
	}

}
