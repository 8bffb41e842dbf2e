/*
 * Shows a progress dialog on the messages list screen, then starts MessagesListDownloadThread so
 * that the download runs off the UI thread.
 */
package com.quamero.buzz.main;

import android.view.View;

final class MessagesListDownloadClickListener implements View.OnClickListener {
    final ViewMessagesList list;

    MessagesListDownloadClickListener(ViewMessagesList list) {
        this.list = list;
    }

    @Override
    public final void onClick(final View view) {
        this.list.utils.showProgress(this.list, "Downloading Wait...");
        new MessagesListDownloadThread(this).start();
    }
}
