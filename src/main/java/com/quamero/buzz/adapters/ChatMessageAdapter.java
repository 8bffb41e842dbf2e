/*
 * Turns a list of ChatMessage objects into chat bubble rows for a list view. getView inflates
 * chat_msg_layout or reuses a recycled row, and keeps the row's child views in a
 * ChatMessageViewHolder stored as the row's tag. It then styles the bubble as sent or received by
 * comparing AppConfig.cachedLoginId with the message's sender and receiver. The body is Base64
 * decoded and the time is formatted through CommonUtils. The row is tinted when its message id is
 * in UserChatActivity.messageCache.
 */
package com.quamero.buzz.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rockerhieu.emojicon.EmojiconTextView;
import com.quamero.buzz.store.ChatMessage;
import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.main.UserChatActivity;
import com.quamero.buzz.utils.Base64Codec;
import com.quamero.buzz.utils.CommonUtils;
import com.vimta.buzz.main.R;

import java.util.ArrayList;

public final class ChatMessageAdapter extends BaseAdapter {
    Activity activity = null;
    String pendingText = "";
    /**
     * Read directly by getCount and getView. Each element is cast to ChatMessage when its row is
     * bound, so any other type throws ClassCastException.
     */
    public ArrayList messages;
    LayoutInflater inflater;
    /**
     * The holder and the two params fields below are reassigned on every getView call, so they
     * only describe the row currently being bound.
     */
    ChatMessageViewHolder holder;
    private LinearLayout.LayoutParams bubbleParams;
    private RelativeLayout.LayoutParams containerParams;

    public ChatMessageAdapter(Activity activity, ArrayList messages) {
        this.activity = activity;
        this.messages = messages;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        // Null and empty lists both give zero rows, so getView is never asked for a row and no
        // placeholder is shown.
        return messages != null && messages.size() > 0 ? messages.size() : 0;
    }

    /**
     * Returns null, and every id is 0, so callers must read the ChatMessage from messages by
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
        // The layout params are created when a row is inflated and taken back from the row when it
        // is recycled, so each bubble keeps its own margins.
        if (convertView == null) {
            holder = new ChatMessageViewHolder();
            convertView = inflater.inflate(R.layout.chat_msg_layout, null);
            holder.chatLayout = (LinearLayout) convertView.findViewById(R.id.chatLayout);
            holder.messageContainer = (LinearLayout) convertView.findViewById(R.id.singleMessageContainer);
            holder.messageText = (EmojiconTextView) convertView.findViewById(R.id.itemsendMessage);
            holder.timeView = (TextView) convertView.findViewById(R.id.itemTime);
            holder.deliveredFlag = (TextView) convertView.findViewById(R.id.itemDeliveredFlag);
            bubbleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // MATCH_PARENT and WRAP_CONTENT come from ViewGroup.LayoutParams, so the LinearLayout
            // constants mean the same to the RelativeLayout params.
            containerParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            convertView.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) convertView.getTag();
            // These casts hold because every bound row had params of these types set on the
            // container and the bubble further down.
            bubbleParams = (LinearLayout.LayoutParams) holder.chatLayout.getLayoutParams();
            containerParams = (RelativeLayout.LayoutParams) holder.messageContainer.getLayoutParams();
        }

        holder.messageContainer.setLayoutParams(containerParams);

        if (messages != null && messages.size() > 0) {
            ChatMessage single = (ChatMessage) messages.get(position);
            String message = single.message;
            String msgSentTime = single.datetime;
            String sender = single.sender;
            String reciever = single.receiver;

            if (AppConfig.cachedLoginId.equalsIgnoreCase(sender)) {
                // For the user's own message, a 40 pixel left margin pushes the bubble right, and
                // the delivery flag is shown.
                bubbleParams.setMargins(40, 5, 5, 5);
                holder.chatLayout.setBackgroundResource(R.drawable.ic_chat_bubble_send);
                holder.messageContainer.setGravity(Gravity.RIGHT);
                holder.deliveredFlag.setVisibility(View.VISIBLE);
                // Compared case-insensitively, so "S" or "s" shows the sent icon and any other
                // value shows the delivered icon; a null status throws NullPointerException.
                if (single.status.equalsIgnoreCase("S")) {
                    holder.deliveredFlag.setBackgroundResource(R.drawable.ic_msg_sent);
                } else {
                    holder.deliveredFlag.setBackgroundResource(R.drawable.ic_msg_delivered);
                }
            } else if (AppConfig.cachedLoginId.equalsIgnoreCase(reciever)) {
                // For a message to this user, mirrored margins push the bubble left, and the flag
                // is hidden.
                bubbleParams.setMargins(5, 5, 40, 5);
                holder.chatLayout.setBackgroundResource(R.drawable.ic_chat_bubble_rcv);
                holder.messageContainer.setGravity(Gravity.LEFT);
                holder.deliveredFlag.setVisibility(View.GONE);
            }
            holder.timeView.setText(CommonUtils.formatDate(msgSentTime));
            holder.messageText.setTextColor(activity.getResources().getColor(R.color.white));
            try {
                // The body is stored Base64 encoded; if decoding fails the stored body is shown as
                // it is, so a recycled row never keeps an older message.
                message = Base64Codec.decodeString(message);
                holder.messageText.setText(message);
            } catch (Exception ex) {
                holder.messageText.setText(message);
            }
            String messageId = single.messageId;

            // This keyed tag is separate from the holder kept in the default tag, so the message
            // id can be read back from the row without disturbing the holder.
            convertView.setTag(R.id.chatContainer, messageId);
            // Rows whose id is in messageCache get the selected background. All others, including
            // every row when the cache is null, are reset to white so recycled rows lose old
            // highlights.
            if (UserChatActivity.messageCache != null) {
                if (UserChatActivity.messageCache.contains(messageId)) {
                    convertView.setBackgroundColor(activity.getResources().getColor(R.color.chat_listItem_selected_background_color));
                } else {
                    convertView.setBackgroundColor(activity.getResources().getColor(R.color.white));
                }
            } else {
                convertView.setBackgroundColor(activity.getResources().getColor(R.color.white));
            }
        }
        holder.chatLayout.setLayoutParams(bubbleParams);
        return convertView;
    }
}
