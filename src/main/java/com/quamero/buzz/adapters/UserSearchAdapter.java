/*
 * Shows a list of address strings as name rows, using the part before "@" with its first letter
 * capitalized. A null or empty list gives a single placeholder row instead. updateList posts a
 * UserSearchUpdater to the UI thread, which replaces the users field that getCount and getView
 * read.
 */
package com.quamero.buzz.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.quamero.buzz.config.Messages;
import com.vimta.buzz.main.R;

import java.util.ArrayList;

public final class UserSearchAdapter extends BaseAdapter {
    Activity activity = null;
    LayoutInflater inflater;
    ArrayList users;
    UserSearchViewHolder holder;
    /**
     * Counts bound user rows and wraps back to 0 once it reaches the length of
     * Messages.colorPalette.
     */
    int rowIndex = 0;

    public UserSearchAdapter(Activity activity, ArrayList users) {
        this.users = users;
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final void updateList(ArrayList users) {
        activity.runOnUiThread(new UserSearchUpdater(this, users));
    }

    @Override
    public final int getCount() {
        // an empty list still shows one row holding the "no users" message
        return users != null && users.size() > 0 ? users.size() : 1;
    }

    /**
     * Returns null, and every id is 0, so callers must read the address from users by position.
     */
    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.user_search_list_row_item, null);
                holder = new UserSearchViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.itemName);
                holder.avatarSwitcher = (ViewSwitcher) convertView.findViewById(R.id.avatarViewSwitcher);
                holder.avatarView = (ImageView) convertView.findViewById(R.id.avatarImageView);
                holder.lastMsgView = (TextView) convertView.findViewById(R.id.itemLastMsg);
                holder.statusImageView = (ImageView) convertView.findViewById(R.id.itemStatusImage);
                holder.noItemsView = (TextView) convertView.findViewById(R.id.noItems);
                holder.dividerView = convertView.findViewById(R.id.listDivider);
                convertView.setTag(holder);

            } else {
                holder = (UserSearchViewHolder) convertView.getTag();
            }
        } catch (Exception ex) {
        }

        // The reset happens before counting. For example, with a palette of length 4, rows are
        // counted 1, 2, 3, 4, and the next call resets to 0 and then counts 1.
        if (rowIndex == Messages.colorPalette.length) {
            rowIndex = 0;
        }

        if (users != null && users.size() > 0) {
            holder.avatarView.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.VISIBLE);
            holder.dividerView.setVisibility(View.VISIBLE);
            holder.noItemsView.setVisibility(View.GONE);
            String xmppAdd = (String) users.get(position);
            // Each element is cast to String. "john@host" gives "john", which is shown as "John",
            // and a string with no "@" is used whole.
            String id = xmppAdd.split("@")[0];
            rowIndex++;
            // capitalize the first letter of the user part of the address
            holder.nameView.setText(id.length() != 0 ? id.substring(0, 1).toUpperCase() + id.substring(1) : id);
        } else {
            // Placeholder row matching the single row that getCount reports for a null or empty
            // list.
            holder.avatarView.setVisibility(View.GONE);
            holder.nameView.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.GONE);
            holder.noItemsView.setVisibility(View.VISIBLE);
            holder.noItemsView.setText("No users to display");
        }
        // The status image is hidden for both data rows and placeholder rows.
        holder.statusImageView.setVisibility(View.GONE);
        return convertView;
    }
}
