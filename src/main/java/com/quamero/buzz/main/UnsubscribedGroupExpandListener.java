package com.quamero.buzz.main;

import android.widget.ExpandableListView;

/**
 * Keeps one content provider open: expanding a group collapses the other groups of both lists.
 */
final class UnsubscribedGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
	final SubScribeSceen screen;

	UnsubscribedGroupExpandListener(final SubScribeSceen screen) {
		this.screen = screen;
	}

	@Override
	public final void onGroupExpand(final int groupPosition) {
		SubScribeSceen.collapseAll(this.screen.subscribedAdapter, this.screen.subscribedList);
		for (int i = 0; i < this.screen.unsubscribedAdapter.getGroupCount(); i++) {
			if (i != groupPosition)
				this.screen.unsubscribedList.collapseGroup(i);
		}
	}
}
