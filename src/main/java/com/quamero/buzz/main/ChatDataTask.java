/*
 * Loads the chat history for the current recipient on a background thread, then shows it on the UI
 * thread. The background step stores the list in the activity's messageList field, and
 * onPostExecute reads that field back and passes it to updateMessages.
 */
package com.quamero.buzz.main;

import android.os.AsyncTask;

import com.quamero.buzz.utils.CommonUtils;

final class ChatDataTask extends AsyncTask {
    final UserChatActivity chatActivity;

    ChatDataTask(UserChatActivity activity) {
        this.chatActivity = activity;
    }

    @Override
    protected final Object doInBackground(final Object... args) {
        // The history is looked up by the username that CommonUtils.getUsername returns for
        // recipientId, not by recipientId itself.
        chatActivity.messageList=chatActivity.database.getChatHistory(CommonUtils.getUsername(chatActivity.recipientId));
        return null;
    }

    @Override
    protected final void onPostExecute(final Object result) {
        super.onPostExecute((String) result);
        chatActivity.updateMessages(chatActivity.messageList);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
