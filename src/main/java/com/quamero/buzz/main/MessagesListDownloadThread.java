/*
 * Calls utils.downloadFile with the list screen and its attachmentLink, which is read when the
 * thread runs rather than when it is created.
 */
package com.quamero.buzz.main;

final class MessagesListDownloadThread extends Thread {
    final MessagesListDownloadClickListener owner;

    MessagesListDownloadThread(MessagesListDownloadClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.list.utils.downloadFile(this.owner.list, this.owner.list.attachmentLink);
    }
}
