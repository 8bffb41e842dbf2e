/*
 * Handles the confirm button for deleting one message. It closes the dialog, deletes that
 * message's row from the HISTORY_MESSAGE table by its id, and restarts the messages screen so the
 * list is rebuilt from storage.
 */
package com.quamero.buzz.main;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.quamero.buzz.store.ChatMessage;
import com.quamero.buzz.store.MessageHistoryStore;

final class DeleteMessageListener implements View.OnClickListener {
    final DeleteItemLongClickListener outerListener;
    private final Dialog dialog;
    private final int position;

    DeleteMessageListener(DeleteItemLongClickListener outerListener, Dialog dialog, int position) {
        this.outerListener = outerListener;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        // The position indexes the adapter's current items list, which after filtering may be a
        // subset of all messages.
        String message = ((ChatMessage) this.outerListener.screen.messageAdapter.items.get(this.position)).message;
        int id = ((ChatMessage) this.outerListener.screen.messageAdapter.items.get(this.position)).id;
        MessageHistoryStore store = new MessageHistoryStore(this.outerListener.screen);
        try {
            // Any failure of the delete is ignored, and the screen is restarted anyway.
            store.database.executeSql("DELETE from HISTORY_MESSAGE WHERE ID=" + id);
        } catch (Exception e) {
        }
        // Finishing the screen and starting it again with its own intent reloads it with the same
        // extras, and that reload is what removes the deleted row from view.
        Intent intent = this.outerListener.screen.getIntent();
        this.outerListener.screen.finish();
        this.outerListener.screen.startActivity(intent);
    }
}
