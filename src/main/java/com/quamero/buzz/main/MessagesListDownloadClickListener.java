package com.quamero.buzz.main;

import android.view.View;

final class MessagesListDownloadClickListener implements View.OnClickListener {
    final ViewMessagesList list;

    MessagesListDownloadClickListener(ViewMessagesList ViewMessagesList) {
        this.list = ViewMessagesList;
    }

    @Override
    public final void onClick(final View arg0) {
        this.list.utils.showProgress(this.list, "Downloading Wait...");
        new MessagesListDownloadThread(this).start();
    }
}
