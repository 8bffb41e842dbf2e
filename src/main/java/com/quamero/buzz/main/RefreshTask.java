package com.quamero.buzz.main;

import android.os.AsyncTask;

final class RefreshTask extends AsyncTask {
    final UserMessagesScreen screen;

    private RefreshTask(UserMessagesScreen screen) {
        this.screen = screen;
    }

    RefreshTask(UserMessagesScreen screen, byte unused) {
        this(screen);
    }

    private String loadData() {

        String mssg = "A";

        try {
            Thread.sleep(500);
        } catch (Exception e) {
        }


        return mssg;
    }

    @Override
    protected final Object doInBackground(final Object... args) {
        String mssg = this.loadData();
        return mssg;
    }

    @Override
    protected final void onPostExecute(final Object result) {


        String mssg = (String) result;
        this.screen.refreshMyApp(null);

        this.screen.listView.onRefreshComplete();

        super.onPostExecute(mssg);
    }
}
