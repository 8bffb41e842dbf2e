/*
 * Binds FriendItem entries to friends_list_rowitem rows. Each row shows the name with a
 * capitalized first letter, a bell icon chosen by type, an unread badge from size, the decoded
 * last message with an icon for its direction, and an avatar. updateList posts a
 * FriendsListUpdater to the UI thread, which replaces the friends field that getCount and getView
 * read. Each element of friends is cast to FriendItem when it is bound.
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

import com.rockerhieu.emojicon.EmojiconTextView;
import com.quamero.buzz.store.ChatMessage;
import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.model.FriendItem;
import com.quamero.buzz.utils.Base64Codec;
import com.quamero.buzz.utils.CircleImageView;
import com.quamero.buzz.utils.CommonUtils;
import com.vimta.buzz.main.R;

import java.util.ArrayList;

import org.jivesoftware.smack.XMPPConnection;

/**
 * Adapter for the friends list, one row per FriendItem, or a single "no users" row when the list
 * is null or empty.
 */
public final class FriendsListAdapter extends BaseAdapter {
    Activity activity = null;
    XMPPConnection connection;
    LayoutInflater inflater;
    ArrayList friends;
    /**
     * Reassigned on each getView call, so it is only meaningful for the row being bound.
     */
    FriendsViewHolder holder;
    /**
     * Incremented once per bound friend row and never reset here, so it counts bindings, including
     * rebinds while scrolling, rather than the list size.
     */
    int shownCount = 0;

    public FriendsListAdapter(Activity activity, XMPPConnection connection, ArrayList friends) {
        this.activity = activity;
        this.friends = friends;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.connection = connection;
    }

    public final void updateList(ArrayList friends) {
        // Posting the swap to the UI thread lets callers on any thread use this; the list is
        // replaced only when the runnable runs.
        activity.runOnUiThread(new FriendsListUpdater(this, friends));
    }

    @Override
    public final int getCount() {
        // an empty list still shows one row holding the "no users" message
        return friends != null && friends.size() > 0 ? friends.size() : 1;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        // If inflating or looking up views throws, a debug line is logged and the row passed in is
        // returned unbound.
        try {
            if (convertView != null) {
                holder = (FriendsViewHolder) itemView.getTag();
            } else {
                itemView = inflater.inflate(R.layout.friends_list_rowitem, null);
                holder = new FriendsViewHolder();
                holder.avatarSwitcher = (ViewSwitcher) itemView.findViewById(R.id.avatarViewSwitcher);
                holder.avatarView = (CircleImageView) itemView.findViewById(R.id.avatarImageView);
                holder.nameView = (TextView) itemView.findViewById(R.id.itemName);
                holder.lastMsgView = (EmojiconTextView) itemView.findViewById(R.id.itemLastMsg);
                holder.noItemsView = (TextView) itemView.findViewById(R.id.noItems);
                holder.statusImageView = (ImageView) itemView.findViewById(R.id.itemStatusImage);
                holder.msgCountView = (TextView) itemView.findViewById(R.id.itemMsgCount);
                holder.dividerView = itemView.findViewById(R.id.listDivider);
                holder.senderFlagView = (ImageView) itemView.findViewById(R.id.itemMsgSenderFlagImage);
                itemView.setTag(holder);
            }
        } catch (Exception ex) {
            CommonUtils.logDebug("Error in FriendsListAdapter");
            return itemView;
        }


        try {
            if (friends != null && friends.size() > 0) {
                FriendItem item = (FriendItem) friends.get(position);
                holder.avatarView.setVisibility(View.VISIBLE);
                holder.nameView.setVisibility(View.VISIBLE);
                holder.lastMsgView.setVisibility(View.VISIBLE);
                holder.statusImageView.setVisibility(View.VISIBLE);
                holder.dividerView.setVisibility(View.VISIBLE);
                holder.noItemsView.setVisibility(View.GONE);
                // Type 1 gets the green bell, and every other type value, including 0, gets the
                // grey one.
                if (item.type == 1) {
                    holder.statusImageView.setImageResource(R.drawable.ic_bell_green);
                } else {
                    holder.statusImageView.setImageResource(R.drawable.ic_bell_grey);
                }

                holder.msgCountView.setText(item.size + "");
                // A positive size shows the badge and highlights the last message; for example,
                // size 3 shows "3". A size of zero or less hides the badge and greys the text.
                if (item.size > 0) {
                    holder.msgCountView.setVisibility(View.VISIBLE);
                    holder.lastMsgView.setTextColor(activity.getResources().getColor(R.color.buttoncolor));
                } else {
                    holder.msgCountView.setVisibility(View.GONE);
                    holder.lastMsgView.setTextColor(activity.getResources().getColor(R.color.grey));
                }
                holder.msgCountView.setText(item.size + "");
                shownCount++;
                // An empty name stays empty and "anna" becomes "Anna". A null name throws, and the
                // outer handler catches it, leaving the row partly bound.
                String name = item.name;
                // capitalize the first letter of the name
                holder.nameView.setText(name.length() != 0 ? name.substring(0, 1).toUpperCase() + name.substring(1) : name);
                ChatMessage message = item.message;
                // Starts empty so that a friend with no message clears any text left on a recycled
                // row.
                String lastMsg = "";
                if (message != null) {
                    // The last message body is stored Base64 encoded; a body that fails to decode is
                    // shown as it is, so the rest of the row is still bound.
                    try {
                        lastMsg = Base64Codec.decodeString(message.message);
                    } catch (Exception ex) {
                        lastMsg = message.message;
                    }
                    holder.senderFlagView.setVisibility(View.VISIBLE);
                    // A receiver equal to the logged-in id, compared case-insensitively, means the
                    // message came to this user, so the receiver icon is used; otherwise the
                    // sender icon is used.
                    if (AppConfig.cachedLoginId.equalsIgnoreCase(message.receiver)) {
                        holder.senderFlagView.setImageResource(R.drawable.ic_msg_reciever_18_2);
                    } else {
                        holder.senderFlagView.setImageResource(R.drawable.ic_msg_sender_18_2);
                    }
                } else {
                    holder.senderFlagView.setVisibility(View.GONE);
                }
                holder.lastMsgView.setText(lastMsg);
                // Without avatar bytes the default profile picture is set, which also replaces one
                // left on a recycled row.
                if (item.content != null) {
                    new CommonUtils();
                    CommonUtils.setImageFromBytes(holder.avatarView, item.content);
                } else {
                    holder.avatarView.setImageResource(R.drawable.ic_profile_pic);
                }
            } else {
                // Placeholder row for a null or empty list, matching the single row that getCount
                // reports.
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
            // Any binding failure is only logged, and the row is returned in whatever state it
            // reached.
            CommonUtils.logDebug("Error in FriendsListAdapter");
        }
        return itemView;
    }
}
