/*
 * Finishes a pull-to-refresh on the messages screen. The background step waits half a second and
 * returns a fixed "A" that nothing reads. The UI-thread step calls refreshMyApp(null) and then
 * closes the list's refresh indicator.
 */
package com.quamero.buzz.main;

import android.os.AsyncTask;

final class RefreshTask extends AsyncTask {
    final UserMessagesScreen screen;

    RefreshTask(UserMessagesScreen screen) {
        this.screen = screen;
    }

    private String loadData() {

        try {
            Thread.sleep(500);
        } catch (Exception e) {
        }


        return "A";
    }

    @Override
    protected final Object doInBackground(final Object... args) {
        return this.loadData();
    }

    @Override
    protected final void onPostExecute(final Object result) {


        this.screen.refreshMyApp(null);

        this.screen.listView.onRefreshComplete();

        super.onPostExecute(result);
    }
}
