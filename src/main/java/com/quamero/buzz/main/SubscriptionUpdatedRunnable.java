/*
 * Moves the item named by the finished SubscriptionTask between SubScribeSceen's two id maps and
 * its two adapters, taking the direction from the task's action. Action "3" moves the item from
 * the unsubscribed side to the subscribed side, and any other action moves it back. Afterwards the
 * screen's dialogs close and statusMessage is shown.
 */
package com.quamero.buzz.main;

import com.quamero.buzz.utils.SubscriptionsListAdapter;

import java.util.HashMap;

/**
 * Runs on the UI thread after the server accepted a change: the item moves to the other list under
 * the same content provider, then the result is shown.
 */
final class SubscriptionUpdatedRunnable implements Runnable {
	final SubscriptionTask task;

	SubscriptionUpdatedRunnable(final SubscriptionTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		final SubScribeSceen screen = this.task.screen;
		final boolean subscribed = this.task.action.equals("3");
		final HashMap fromIds = subscribed ? screen.unsubscribeMap : screen.subscribeMap;
		final HashMap toIds = subscribed ? screen.subscribeMap : screen.unsubscribeMap;
		final SubscriptionsListAdapter from = subscribed ? screen.unsubscribedAdapter : screen.subscribedAdapter;
		final SubscriptionsListAdapter to = subscribed ? screen.subscribedAdapter : screen.unsubscribedAdapter;
		// Only providers whose id in cpIdsByName equals the task's cpId, and that have an entry in
		// the source map, are searched.
		for (final Object cpName : screen.cpIdsByName.keySet()) {
			final HashMap items = (HashMap) fromIds.get(cpName);
			if (items == null || !this.task.cpId.equals(screen.cpIdsByName.get(cpName)))
				continue;
			// Loops over a copy of the keys, because matching entries are removed from the same
			// map inside the loop.
			for (final Object itemName : items.keySet().toArray()) {
				if (this.task.itemId.equals(items.get(itemName))) {
					items.remove(itemName);
					if (toIds.get(cpName) == null)
						toIds.put(cpName, new HashMap());
					((HashMap) toIds.get(cpName)).put(itemName, this.task.itemId);
					from.removeChild((String) cpName, (String) itemName);
					to.addChild((String) cpName, (String) itemName);
				}
			}
		}
		screen.dismissAll();
		screen.commonUtils.showInfoDialog(screen.statusMessage, screen);
	}
}
