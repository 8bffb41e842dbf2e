package com.quamero.buzz.main;

import com.quamero.buzz.utils.RefreshCallback;

/******************************************************************************
 * ExecuteTaskCallback
 * 
 * @Description : This callback starts the refresh task of the messages
 *             screen.
 ******************************************************************************/
final class ExecuteTaskCallback implements RefreshCallback {
	final MessagesScreen owner;

	ExecuteTaskCallback(final MessagesScreen owner) {
		this.owner = owner;
	}

	@Override
	public final void onRefreshed() {
		// Each refresh builds a new task because an AsyncTask can only be executed once.
		new RefreshAsyncTask(this.owner).execute();
	}
}
