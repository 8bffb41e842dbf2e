package com.quamero.buzz.main;

import android.widget.ExpandableListView;

/**
 * Keeps one content provider open: expanding a group collapses the other groups of both lists.
 */
final class SubscribedGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
	final SubScribeSceen screen;

	SubscribedGroupExpandListener(final SubScribeSceen screen) {
		this.screen = screen;
	}

	@Override
	public final void onGroupExpand(final int groupPosition) {
		SubScribeSceen.collapseAll(this.screen.unsubscribedAdapter, this.screen.unsubscribedList);
		for (int i = 0; i < this.screen.subscribedAdapter.getGroupCount(); i++) {
			if (i != groupPosition)
				this.screen.subscribedList.collapseGroup(i);
		}
	}
}
