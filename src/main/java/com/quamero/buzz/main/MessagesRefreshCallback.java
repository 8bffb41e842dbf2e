/*
 * Pull-to-refresh callback for the messages screen that starts a new RefreshTask on every refresh,
 * since each AsyncTask runs only once.
 */
package com.quamero.buzz.main;

final class MessagesRefreshCallback implements com.quamero.buzz.utils.RefreshCallback
{
    final UserMessagesScreen screen;

    MessagesRefreshCallback(final UserMessagesScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public final void onRefreshed()
    {
        new RefreshTask(this.screen).execute(new Void[0]);
    }
}
