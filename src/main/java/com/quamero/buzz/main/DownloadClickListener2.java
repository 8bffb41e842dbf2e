package com.quamero.buzz.main;

import android.view.View;

final class DownloadClickListener2 implements View.OnClickListener {
    final ViewMessagesList list;

    DownloadClickListener2(ViewMessagesList ViewMessagesList) {
        this.list = ViewMessagesList;
    }

    @Override
    public final void onClick(final View arg0) {
        this.list.utils.showProgress(this.list, "Downloading Wait...");
        new DownloadThread2(this).start();
    }
}
