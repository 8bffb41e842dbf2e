package com.quamero.buzz.main;

import android.os.AsyncTask;

import com.quamero.buzz.utils.CommonUtils;

final class ChatDataTask extends AsyncTask {
    final UserChatActivity chatActivity;

    private ChatDataTask(UserChatActivity activity) {
        this.chatActivity = activity;
    }

    ChatDataTask(UserChatActivity activity, byte unused) {
        this(activity);
    }

    @Override
    protected final Object doInBackground(final Object... args) {
        chatActivity.messages=chatActivity.messageStore.getMessages(CommonUtils.getUsername(chatActivity.recipientJid));
        return null;
    }

    @Override
    protected final void onPostExecute(final Object result) {
        super.onPostExecute((String) result);
        chatActivity.displayMessages(chatActivity.messages);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
