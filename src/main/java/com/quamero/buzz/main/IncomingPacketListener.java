package com.quamero.buzz.main;

import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.store.ChatMessage;
import com.quamero.buzz.utils.CommonUtils;

import java.util.ArrayList;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Shows a friend message ("$s3$" followed by Base64) from the open chat's partner as it arrives.
 * The session service files it in the store; nothing from a blocked partner is shown.
 */
final class IncomingPacketListener implements PacketListener {
    final UserChatActivity chatActivity;

    IncomingPacketListener(UserChatActivity activity) {
        this.chatActivity = activity;
    }

    @Override
    public final void processPacket(Packet packet) {
        Message message = (Message) packet;
        String body = message.getBody();
        String from = CommonUtils.getUsername(StringUtils.parseBareAddress(message.getFrom()));
        if (chatActivity.isBlocked || body == null || !body.startsWith("$s3$")
                || !from.equalsIgnoreCase(CommonUtils.getUsername(chatActivity.recipientId))) {
            return;
        }
        ChatMessage received = new ChatMessage(from, AppConfig.cachedLoginId, UserChatActivity.currentTimestamp(),
                body.substring(4), "NULL", "R", message.getPacketID(), "D");
        // A new list, so the adapter keeps reading the old one until the UI thread swaps them.
        ArrayList messages = new ArrayList(chatActivity.messageList);
        messages.add(received);
        chatActivity.messageList = messages;
        chatActivity.updateMessages(messages);
        chatActivity.refreshList();
    }
}
