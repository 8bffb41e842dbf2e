/*
 * Calls the activity's static showVCard and updatePresenceStatus helpers on a background thread,
 * but only when the network is up and the activity's connection is non-null. Otherwise it returns
 * at once, and no UI step follows in either case.
 */
package com.quamero.buzz.main;

import android.os.AsyncTask;

import com.quamero.buzz.utils.CommonUtils;

final class ChatLoadTask extends AsyncTask{
    final UserChatActivity chatActivity;

    ChatLoadTask(UserChatActivity activity)
    {
        this.chatActivity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        if(CommonUtils.isNetworkConnected(chatActivity))
        {


            if(chatActivity.connection!=null)
            {

                UserChatActivity.showVCard(chatActivity);
                UserChatActivity.updatePresenceStatus(chatActivity);
            }

        }
        return null;
    }
}
