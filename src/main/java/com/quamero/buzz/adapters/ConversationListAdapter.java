/*
 * Binds Friend objects to friends_list_rowitem rows showing a name, a status message and an
 * avatar, and turns the same layout into a placeholder row by hiding those views. updateList posts
 * a ConversationListUpdater to the UI thread, which replaces the items field and notifies the
 * view. getCount and getView read that field, so they see a new list only once the runnable has
 * run.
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

import com.quamero.buzz.model.Friend;
import com.quamero.buzz.utils.CircleImageView;
import com.quamero.buzz.utils.CommonUtils;
import com.vimta.buzz.main.R;

import java.util.ArrayList;

/**
 * List adapter for conversations, one row per Friend, or a single placeholder row when the list
 * is null or empty.
 */
public final class ConversationListAdapter extends BaseAdapter {
    LayoutInflater inflater;
    /**
     * Reassigned on each getView call, so it refers only to the row being bound at that moment.
     */
    ConversationViewHolder holder;
    ArrayList items;
    private Context context;

    public ConversationListAdapter(Context context, ArrayList items) {
        this.context = context;
        inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    /**
     * The context from the constructor must be an Activity, or this cast throws
     * ClassCastException.
     */
    public final void updateList(ArrayList items) {
        ((Activity) this.context).runOnUiThread(new ConversationListUpdater(this, items));
    }

    @Override
    public final int getCount() {
        // an empty list still shows one row holding the "no users" message
        return items != null && items.size() > 0 ? items.size() : 1;
    }

    /**
     * Returns null, and every id is 0; callers that need the Friend must take it from the list by
     * position.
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
        View itemView = convertView;
        // If inflating or looking up views throws, the trace is printed and the row passed in is
        // returned without binding.
        try {
            if (convertView != null) {
                holder = (ConversationViewHolder) convertView.getTag();
            } else {
                itemView = inflater.inflate(R.layout.friends_list_rowitem, null);
                holder = new ConversationViewHolder();
                holder.avatarSwitcher = (ViewSwitcher) itemView.findViewById(R.id.avatarViewSwitcher);
                holder.avatarView = (CircleImageView) itemView.findViewById(R.id.avatarImageView);
                holder.nameView = (TextView) itemView.findViewById(R.id.itemName);
                holder.lastMsgView = (TextView) itemView.findViewById(R.id.itemLastMsg);
                holder.noItemsView = (TextView) itemView.findViewById(R.id.noItems);
                holder.statusImageView = (ImageView) itemView.findViewById(R.id.itemStatusImage);
                holder.msgCountView = (TextView) itemView.findViewById(R.id.itemMsgCount);
                holder.dividerView = itemView.findViewById(R.id.listDivider);
                holder.senderFlagView = (ImageView) itemView.findViewById(R.id.itemMsgSenderFlagImage);
                itemView.setTag(holder);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return itemView;
        }

        try {
            // Mirrors getCount: a non-empty list binds the Friend at this position, and otherwise
            // the single placeholder row hides the data views and shows the message.
            if (items != null && items.size() > 0) {
                Friend item = (Friend) items.get(position);
                holder.avatarView.setVisibility(View.VISIBLE);
                holder.nameView.setVisibility(View.VISIBLE);
                holder.lastMsgView.setVisibility(View.VISIBLE);
                // The status image is hidden in both branches, so this adapter never shows it.
                holder.statusImageView.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.VISIBLE);
                holder.noItemsView.setVisibility(View.GONE);
                holder.lastMsgView.setText(item.statusMessage);
                holder.nameView.setText(item.name);
                // Without image bytes the default profile picture is set, which also replaces an
                // avatar left over from a recycled row.
                if (item.imgArr != null) {
                    new CommonUtils();
                    CommonUtils.setImageFromBytes(holder.avatarView, item.imgArr);
                } else {
                    holder.avatarView.setImageResource(R.drawable.ic_profile_pic);
                }
            } else {
                holder.avatarView.setVisibility(View.GONE);
                holder.nameView.setVisibility(View.GONE);
                holder.lastMsgView.setVisibility(View.GONE);
                holder.statusImageView.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.GONE);
                holder.senderFlagView.setVisibility(View.GONE);
                holder.noItemsView.setVisibility(View.VISIBLE);
                holder.noItemsView.setText("No users to display");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemView;
    }
}
