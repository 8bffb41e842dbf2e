/*
 * Click handler that closes the ViewMessagesList screen by finishing that activity.
 */
package com.quamero.buzz.main;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final ViewMessagesList list;

    CloseClickListener(ViewMessagesList list) {
        this.list = list;
    }

    @Override
    public final void onClick(View v) {
        this.list.finish();
    }
}
