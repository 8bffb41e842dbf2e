package com.quamero.buzz.main;

import android.view.View;

import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.config.Messages;
import com.quamero.buzz.store.ChatMessage;
import com.quamero.buzz.store.UserChatHistoryStore;
import com.quamero.buzz.utils.Base64Codec;
import com.quamero.buzz.utils.CommonUtils;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.MessageEventManager;

/**
 * Sends the typed text as "$s3$" followed by its Base64 and asks for a delivery event; the message
 * is stored with status S and shown with the sent tick until that event arrives.
 */
final class SendClickListener implements View.OnClickListener {
    final UserChatActivity chatActivity;

    SendClickListener(UserChatActivity activity) {
        this.chatActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        String text = chatActivity.chatInput.getText().toString();
        if (text.trim().length() == 0) {
            return;
        }
        // Without a session the text stays in the input.
        if (chatActivity.connection == null || !chatActivity.connection.isConnected()) {
            CommonUtils.showToast(chatActivity, Messages.noInternetMessage);
            return;
        }
        String body = Base64Codec.encodeString(text);
        Message message = new Message(chatActivity.recipientId, Message.Type.chat);
        message.setBody("$s3$" + body);
        MessageEventManager.addNotificationsRequests(message, false, true, false, false);
        // Stored and listed before it goes out, so its delivery event always finds it.
        ChatMessage sent = new ChatMessage(AppConfig.cachedLoginId, CommonUtils.getUsername(chatActivity.recipientId),
                UserChatActivity.currentTimestamp(), body, "NULL", "S", message.getPacketID(), "S");
        new UserChatHistoryStore(chatActivity).saveMessage(sent);
        chatActivity.messageList.add(sent);
        chatActivity.connection.sendPacket(message);
        chatActivity.updateMessages(chatActivity.messageList);
        chatActivity.refreshList();
        chatActivity.clearInput();
    }
}
