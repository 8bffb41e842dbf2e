/*
 * Unblocks one account after confirmation. It closes the dialog, removes the account from the XMPP
 * privacy list, reloads the blocked friends from the activity's store and refreshes the adapter
 * with them. If any of these steps throws, the later steps are skipped and the stack trace is
 * printed.
 */
package com.quamero.buzz.main;

import android.app.Dialog;
import android.view.View;

import com.quamero.buzz.xmpp.XmppConnectionManager;

/******************************************************************************
 * UnblockListener
 * 
 * @Description : This class performs unblocking operation on the contacts in
 *             block list.
 ******************************************************************************/
final class UnblockListener implements View.OnClickListener {
	final BlockedListActivity activity;
	private final Dialog dialog;
	private final String accountId;

	UnblockListener(final BlockedListActivity activity, final Dialog dialog,
			final String accountId) {
		this.activity = activity;
		this.dialog = dialog;
		this.accountId = accountId;
	}

	@Override
	public final void onClick(final View v) {
		if (dialog != null) {
			dialog.dismiss();
		}
		try {
			XmppConnectionManager.removeFromPrivacyList(activity, accountId);
			// The list is reloaded from the store instead of edited in place, so the adapter shows
			// what the store now holds.
			activity.blockedUsers = activity.blockedStore.getBlockedFriends();
			activity.blockedAdapter.updateList(activity.blockedUsers);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
