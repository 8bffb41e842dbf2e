package com.quamero.buzz.main;

final class SetTextRunnable implements Runnable {
    final FeedBackRequestThread outer;
    private final String text;

    SetTextRunnable(FeedBackRequestThread outer, String text) {
        this.outer = outer;
        this.text = text;
    }

    @Override
    public final void run() {
        this.outer.owner.cpButton.setText(this.text);
    }
}
