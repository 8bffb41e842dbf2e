/*
 * Shows a filtered view of a caller-owned provider list and provider-to-items map in an expandable
 * list. filter rebuilds shownGroups and shownChildren from the search text, and every count,
 * getter and row view reads only those copies, so positions are positions in the filtered result.
 * addChild and removeChild change the caller's collections and then rerun filter with the stored
 * text, so the current search stays in effect. Every child row gets the same bell drawable, picked
 * by the subscribed flag.
 */
package com.quamero.buzz.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.vimta.buzz.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Items of the subscription screen grouped by content provider. It shows the groups and items that
 * match the search text; the group list and item map stay the caller's.
 */
public final class SubscriptionsListAdapter extends BaseExpandableListAdapter {

	private final Activity activity;
	private final List groups;
	/**
	 * Maps each group string in groups to its List of item strings; filter needs an entry here for
	 * every group in groups.
	 */
	private final HashMap children;
	private final boolean subscribed;
	/**
	 * Rebuilt by each filter call; shownChildren holds lists that filter creates, separate from
	 * the lists in children.
	 */
	private final List shownGroups = new ArrayList();
	private final HashMap shownChildren = new HashMap();
	private String searchText = "";

	public SubscriptionsListAdapter(Activity activity, List groups, HashMap children, boolean subscribed) {
		this.activity = activity;
		this.groups = groups;
		this.children = children;
		this.subscribed = subscribed;
		// An empty text is contained in every string, so at first every group that has at least
		// one item is shown.
		filter(this.searchText);
	}

	/**
	 * Keeps the items whose name or provider name contains the text, ignoring case.
	 */
	public final void filter(String text) {
		searchText = text.toLowerCase();
		shownGroups.clear();
		shownChildren.clear();
		for (Object group : groups) {
			List matches = new ArrayList();
			for (Object item : (List) children.get(group)) {
				// A group-name match keeps every item of that group: with text "news", group
				// "Daily News" keeps all its items, while group "Sport" keeps only items whose own
				// names contain "news".
				if (((String) group).toLowerCase().contains(searchText) || ((String) item).toLowerCase().contains(searchText)) {
					matches.add(item);
				}
			}
			// Groups left with no match are hidden, which is why group positions index shownGroups
			// and not groups.
			if (matches.size() > 0) {
				shownGroups.add(group);
				shownChildren.put(group, matches);
			}
		}
		notifyDataSetChanged();
	}

	public final void addChild(String group, String item) {
		if (!groups.contains(group)) {
			groups.add(group);
			children.put(group, new ArrayList());
		}
		((List) children.get(group)).add(item);
		filter(searchText);
	}

	public final void removeChild(String group, String item) {
		List items = (List) children.get(group);
		// List.remove drops only the first equal item.
		items.remove(item);
		// A provider without items leaves the list.
		if (items.isEmpty()) {
			groups.remove(group);
			children.remove(group);
		}
		filter(searchText);
	}

	@Override
	public final int getGroupCount() {
		return shownGroups.size();
	}

	@Override
	public final int getChildrenCount(int groupPosition) {
		return ((List) shownChildren.get(shownGroups.get(groupPosition))).size();
	}

	@Override
	public final Object getGroup(int groupPosition) {
		return shownGroups.get(groupPosition);
	}

	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		return ((List) shownChildren.get(shownGroups.get(groupPosition))).get(childPosition);
	}

	@Override
	public final long getGroupId(int groupPosition) {
		// Ids are plain positions that shift with each filter, in line with hasStableIds returning
		// false.
		return groupPosition;
	}

	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public final boolean hasStableIds() {
		return false;
	}

	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// convertView is not reused; each call inflates a new row.
		TextView groupView = (TextView) activity.getLayoutInflater().inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		groupView.setText((String) getGroup(groupPosition));
		return groupView;
	}

	@Override
	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		TextView childView = (TextView) activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
		childView.setText((String) getChild(groupPosition, childPosition));
		// A green bell marks a subscribed item, a grey one an item not subscribed.
		childView.setCompoundDrawablesWithIntrinsicBounds(subscribed ? R.drawable.ic_bell_green : R.drawable.ic_bell_grey, 0, 0, 0);
		return childView;
	}
}
