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
	public final void connectionClosedOnError(final Exception arg0)
        {
            service.onDestroy();
	}

	@Override
	public final void reconnectingIn(final int arg0) {}

	@Override
	public final void reconnectionFailed(final Exception arg0) {}

	@Override
	public final void reconnectionSuccessful() {}
}
