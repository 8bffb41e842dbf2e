package com.quamero.buzz.main;

final class DownloadThread2 extends Thread {
    final DownloadClickListener2 owner;

    DownloadThread2(DownloadClickListener2 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.list.utils.downloadFile(this.owner.list, this.owner.list.attachmentLink);
    }
}
