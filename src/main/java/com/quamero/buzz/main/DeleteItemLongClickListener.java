/*
 * Long-press handler for the messages list that asks for confirmation in a dialog and leaves the
 * actual deletion to a DeleteMessageListener.
 */
package com.quamero.buzz.main;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.quamero.buzz.utils.CommonUtils;

final class DeleteItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final UserMessagesScreen screen;

    DeleteItemLongClickListener(UserMessagesScreen screen) {
        this.screen = screen;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final Dialog dialog = new Dialog(this.screen);
        // The position is shifted down by one before it is passed on, so list row 3 becomes item
        // index 2.
        new CommonUtils().showOkDialog(dialog, this.screen, "Delete?", new DeleteMessageListener(this, dialog, position - 1));
        // Returning true marks the long press as consumed.
        return true;
    }
}
