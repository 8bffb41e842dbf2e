package com.quamero.buzz.main;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Opens the list behind this header, with the search bar, and closes the other list.
 */
final class SubscribedHeaderClickListener implements View.OnClickListener {
	final SubScribeSceen screen;
	private final RelativeLayout searchBar;

	SubscribedHeaderClickListener(final SubScribeSceen screen, final RelativeLayout searchBar) {
		this.screen = screen;
		this.searchBar = searchBar;
	}

	@Override
	public final void onClick(final View v) {
		this.searchBar.setVisibility(View.VISIBLE);
		this.screen.subscribedList.setVisibility(View.VISIBLE);
		this.screen.unsubscribedList.setVisibility(View.GONE);
	}
}
