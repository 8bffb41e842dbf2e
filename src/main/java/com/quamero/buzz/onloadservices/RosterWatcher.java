/*
 * Reacts to roster changes on the Smack connection. Each address added to the roster gets its own
 * thread running an EntryCreator, which is given this watcher for its service and the connection;
 * presence changes, deletions and updates are ignored.
 */
package com.quamero.buzz.onloadservices;

import com.quamero.buzz.utils.CommonUtils;

import java.util.Collection;

import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;

final class RosterWatcher implements RosterListener
{
        final ChatService service;
	private final XMPPConnection connection;
        
        RosterWatcher(ChatService service,XMPPConnection connection)
        {
                this.service = service;

                this.connection = connection;
	}

        @Override
        public final void presenceChanged(final Presence presence)
        {
	}

	@Override
	public final void entriesAdded(final Collection<String> addresses)
        {
            CommonUtils.logDebug("Somebody added you1");
                for (final String name : addresses)
                {
                    try {
                                // A separate thread per address keeps the vCard fetch and database
                                // write off the roster listener's thread. A failure to start the
                                // thread is only logged, and the loop goes on to the remaining
                                // addresses.
                                new Thread(new EntryCreator(this, name, connection)).start();
                    } catch (Exception ex) {
                                 CommonUtils.logDebug("unable to create entry::onservice stop class"+ex);
                    }
                }
                
	}

	@Override
	public final void entriesDeleted(final Collection<String> addresses) {
		// The loop body is empty, so deletions have no effect.
		for (@SuppressWarnings("unused")
		final Object name : addresses)
                {
		}
	}

	@Override
	public final void entriesUpdated(final Collection<String> addresses) {

		// Updates are ignored in the same way as deletions.
		for (@SuppressWarnings("unused")
		final Object name : addresses)
                {
		}
	}
}
