package com.quamero.buzz.main;

import android.view.View;
import android.widget.AdapterView;

import com.quamero.buzz.f.ChatMessage;

final class MessageItemClickListener2 implements AdapterView.OnItemClickListener
{
    final UserMessagesScreen screen;

    MessageItemClickListener2(UserMessagesScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.screen.openMessage(((ChatMessage) this.screen.adapter.items.get(position)).sender, ((ChatMessage) this.screen.adapter.items.get(position)).message, ((ChatMessage) this.screen.adapter.items.get(position)).links, ((ChatMessage) this.screen.adapter.items.get(position)).datetime, ((ChatMessage) this.screen.adapter.items.get(position)).tag);
    }
}
