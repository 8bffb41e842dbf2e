/*
 * Runs on the UI thread to set the owning screen's cpButton label to the chosen name once
 * FeedBackRequestThread has loaded its data.
 */
package com.quamero.buzz.main;

final class SetTextRunnable implements Runnable {
    final FeedBackRequestThread thread;
    private final String text;

    SetTextRunnable(FeedBackRequestThread thread, String text) {
        this.thread = thread;
        this.text = text;
    }

    @Override
    public final void run() {
        this.thread.owner.cpButton.setText(this.text);
    }
}
