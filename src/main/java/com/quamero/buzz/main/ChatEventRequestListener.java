package com.quamero.buzz.main;

import org.jivesoftware.smackx.DefaultMessageEventRequestListener;

/**
 * Answers the partner's request for a delivery event (the default listener's reply).
 */
final class ChatEventRequestListener extends DefaultMessageEventRequestListener {
    final UserChatActivity chatActivity;

    ChatEventRequestListener(UserChatActivity activity) {
        this.chatActivity = activity;
    }
}
