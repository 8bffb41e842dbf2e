package com.quamero.buzz.main;

import android.os.AsyncTask;

/**
 * Waits one second off the UI thread, then refreshes the screen and ends the pull-to-refresh of
 * its list.
 */
final class RefreshAsyncTask extends AsyncTask {
	RefreshAsyncTask(MessagesScreen screen) {
		this.screen = screen;
	}

	private String loadData() {
		try {
			Thread.sleep(1000L);
		} catch (Exception ex) {
		}

		// The result is fixed, and onPostExecute does not use it.
		return "A";

	}

	protected final Object doInBackground(Object params[]) {
		return loadData();
	}

	protected final void onPostExecute(Object res) {
		screen.refreshMyApp(null);
		screen.listView.onRefreshComplete();
		super.onPostExecute(res);
	}
	final MessagesScreen screen;

}
