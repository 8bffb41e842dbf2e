/*
 * Opens the tapped row in UserMessagesScreen.openMessageView, passing the sender, text, links,
 * time and tag of the matching ChatMessage in the adapter's items.
 */
package com.quamero.buzz.main;

import android.view.View;
import android.widget.AdapterView;

import com.quamero.buzz.store.ChatMessage;

final class UserMessageItemClickListener implements AdapterView.OnItemClickListener
{
    final UserMessagesScreen screen;

    UserMessageItemClickListener(UserMessagesScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions run one ahead of the adapter items, so the row at position 1 opens
        // items[0], and all five fields come from that same ChatMessage.
        this.screen.openMessageView(((ChatMessage) this.screen.messageAdapter.items.get(position - 1)).sender, ((ChatMessage) this.screen.messageAdapter.items.get(position - 1)).message, ((ChatMessage) this.screen.messageAdapter.items.get(position - 1)).links, ((ChatMessage) this.screen.messageAdapter.items.get(position - 1)).datetime, ((ChatMessage) this.screen.messageAdapter.items.get(position - 1)).tag);
    }
}
