package com.quamero.buzz.main;

import com.quamero.buzz.utils.CommonUtils;

import org.jivesoftware.smackx.packet.VCard;

/**
 * Shows the partner's photo from the vCard; without one the stored avatar stays.
 */
final class VCardUpdateTask implements Runnable {
    final UserChatActivity chatActivity;
    private final VCard card;

    VCardUpdateTask(UserChatActivity activity, VCard card) {
        this.chatActivity = activity;
        this.card = card;
    }

    public final void run() {
        if (card != null) {
            CommonUtils.setImageFromBytes(chatActivity.avatarView, card.getAvatar());
        }
    }
}
