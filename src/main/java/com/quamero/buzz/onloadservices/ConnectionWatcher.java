/*
 * Listens for the end of the Smack connection and calls onDestroy on its ChatService when the
 * connection closes, whether normally or with an error; the reconnection callbacks do nothing.
 */
package com.quamero.buzz.onloadservices;

import org.jivesoftware.smack.ConnectionListener;

final class ConnectionWatcher implements ConnectionListener
{
	final ChatService service;
	ConnectionWatcher (ChatService service)
    {
            this.service = service;
    }

	@Override
	public final void connectionClosed()
        {
            service.onDestroy();
	}

	@Override
	public final void connectionClosedOnError(final Exception e)
        {
            // An error close is treated the same as a normal close, so the service never waits for
            // a reconnect.
            service.onDestroy();
	}

	@Override
	public final void reconnectingIn(final int seconds) {}

	@Override
	public final void reconnectionFailed(final Exception e) {}

	@Override
	public final void reconnectionSuccessful() {}
}
