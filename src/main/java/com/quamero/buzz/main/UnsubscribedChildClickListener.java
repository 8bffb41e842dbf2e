/*
 * Turns a tap on a child of the not-subscribed list into a subscribe request. The group and child
 * names from unsubscribedAdapter become the provider id through cpIdsByName and the item id
 * through the provider's map in unsubscribeMap, and go to updateSubscription with action "3".
 */
package com.quamero.buzz.main;

import android.view.View;
import android.widget.ExpandableListView;

import java.util.HashMap;

/**
 * A tap on an item not subscribed asks the server to subscribe it (action "3").
 */
final class UnsubscribedChildClickListener implements ExpandableListView.OnChildClickListener {
	final SubScribeSceen screen;

	UnsubscribedChildClickListener(final SubScribeSceen screen) {
		this.screen = screen;
	}

	@Override
	public final boolean onChildClick(final ExpandableListView parent, final View v,
			final int groupPosition, final int childPosition, final long id) {
		final String cpName = (String) this.screen.unsubscribedAdapter.getGroup(groupPosition);
		final String item = (String) this.screen.unsubscribedAdapter.getChild(groupPosition, childPosition);
		this.screen.updateSubscription("3", (String) this.screen.cpIdsByName.get(cpName),
				(String) ((HashMap) this.screen.unsubscribeMap.get(cpName)).get(item));
		// Returning true consumes the tap.
		return true;
	}
}
