/*
 * On every global layout, measures how much of the root view's height lies below the visible
 * window frame and passes that height to UserChatActivity.updateEmojiconHeight.
 */
package com.quamero.buzz.main;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Sizes the emoji panel like the soft keyboard: the window height the keyboard covers.
 */
final class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final UserChatActivity chatActivity;
    private final View rootView;

    LayoutChangeListener(UserChatActivity activity, View rootView) {
        this.chatActivity = activity;
        this.rootView = rootView;
    }

    @Override
    public final void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        // Example: a root height of 1920 with a visible bottom of 1200 gives 720, and a visible
        // bottom of 1920 gives 0.
        UserChatActivity.updateEmojiconHeight(chatActivity, rootView.getRootView().getHeight() - visible.bottom);
    }
}
