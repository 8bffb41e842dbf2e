/*
 * Turns a tap on a child of the subscribed list into an unsubscribe request. The group and child
 * names come from subscribedAdapter, become the provider id through cpIdsByName and the item id
 * through the provider's inner map in subscribeMap, and go to SubScribeSceen.updateSubscription.
 */
package com.quamero.buzz.main;

import android.view.View;
import android.widget.ExpandableListView;

import java.util.HashMap;

/**
 * A tap on a subscribed item asks the server to unsubscribe it (action "4").
 */
final class SubscribedChildClickListener implements ExpandableListView.OnChildClickListener {
	final SubScribeSceen screen;

	SubscribedChildClickListener(final SubScribeSceen screen) {
		this.screen = screen;
	}

	@Override
	public final boolean onChildClick(final ExpandableListView parent, final View v,
			final int groupPosition, final int childPosition, final long id) {
		final String cpName = (String) this.screen.subscribedAdapter.getGroup(groupPosition);
		final String item = (String) this.screen.subscribedAdapter.getChild(groupPosition, childPosition);
		this.screen.updateSubscription("4", (String) this.screen.cpIdsByName.get(cpName),
				(String) ((HashMap) this.screen.subscribeMap.get(cpName)).get(item));
		// Returning true marks the tap as handled, so the list adds no default handling of its
		// own.
		return true;
	}
}
