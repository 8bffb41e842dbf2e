/*
 * Runs on the UI thread after a successful login request and opens the reply dialog on the
 * thread's MessageViewNAV owner.
 */
package com.quamero.buzz.main;

/******************************************************************************
 * StatusRefreshRunnable
 * 
 * @Description : This is for refreshing CP's online status.
 ******************************************************************************/
final class StatusRefreshRunnable implements Runnable {
	final LoginRequestThread owner;

	StatusRefreshRunnable(final LoginRequestThread owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.owner.showReplyDialog();
	}
}
