/*
 * Only the delivered event does any work: it writes D into both STATUS and MESSAGEDLVRY for the
 * stored row whose MESSAGEID equals the packet id, then has UserChatActivity mark that message
 * delivered on screen. The other four events are ignored.
 */
package com.quamero.buzz.main;

import com.quamero.buzz.store.UserChatHistoryStore;

import org.jivesoftware.smackx.MessageEventNotificationListener;

/**
 * A delivery event for a sent message turns its tick to delivered (D), in the list and the store.
 */
final class ChatMessageEventListener implements MessageEventNotificationListener {
    final UserChatActivity chatActivity;

    ChatMessageEventListener(UserChatActivity activity) {
        this.chatActivity = activity;
    }

    @Override
    public final void deliveredNotification(String from, String packetID) {
        // The packet id is bound as a parameter rather than placed in the SQL text, and an id with
        // no stored row changes nothing.
        new UserChatHistoryStore(chatActivity).database.getWritableDatabase().execSQL(
                "UPDATE USERCHAT_HISTORY_MESSAGE SET STATUS = 'D', MESSAGEDLVRY = 'D' WHERE MESSAGEID = ?",
                new Object[]{packetID});
        UserChatActivity.markMessageDelivered(chatActivity, packetID);
    }

    @Override
    public final void displayedNotification(String from, String packetID) {
    }

    @Override
    public final void composingNotification(String from, String packetID) {
    }

    @Override
    public final void offlineNotification(String from, String packetID) {
    }

    @Override
    public final void cancelledNotification(String from, String packetID) {
    }
}
