/*
 * List adapter that shows chat messages as rows of sender, message text, relative time and an
 * attachment icon, and filters them by sender. allItems keeps the full list given at construction,
 * while items is the list currently shown. The filter searches allItems and replaces items through
 * updateItems on the UI thread. getView reuses row views through a MessageViewHolder stored as
 * each row's tag.
 */
package com.quamero.buzz.main;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.quamero.buzz.store.ChatMessage;
import com.quamero.buzz.utils.CommonUtils;
import com.vimta.buzz.main.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MessagesListAdapter extends BaseAdapter implements Filterable
{
    Activity activity = null;
    /**
     * Rows currently displayed. getCount and getView index into this list.
     */
    List items;
    /**
     * Full list that every filter pass searches, so a later, wider constraint can bring back
     * messages an earlier one hid.
     */
    List allItems;
    LayoutInflater inflater;
    /**
     * Holds the views of the row being bound and is reassigned on every getView call.
     */
    MessageViewHolder holder;


    /**
     * Matches the constraint as a substring of the sender name, ignoring case, and keeps the
     * original order. For example, "ab" matches senders "Abc" and "xaby" but not "axb".
     */
    protected final List filterItems(CharSequence constraint) {
        List matches = new ArrayList();
        Iterator iterator = this.allItems.iterator();

        for (; ; ) {
            if (!iterator.hasNext()) {
                return matches;
            }
            ChatMessage message = (ChatMessage) iterator.next();

            // An empty constraint matches every message, because every string contains the empty
            // string.
            if (message.sender.toLowerCase().contains(constraint.toString().toLowerCase())) {
                matches.add(message);
            }
        }
    }

    public MessagesListAdapter() { }

    public final void updateItems(final List items) {
        // The filter publishes from its own flow, so the list swap is posted to the UI thread,
        // where ItemsUpdateRunnable receives the new list.
        this.activity.runOnUiThread(new ItemsUpdateRunnable(this, items));
    }

    public MessagesListAdapter(Activity activity, List items) {
        this.activity = activity;
        this.items = items;
        // items and allItems start as the same list object, and only a filter result makes them
        // differ.
        this.allItems = items;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }



    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Filter getFilter() {
        return new MessageFilter(this); }


    @Override
    public final Object getItem(int position) {
        return null; }

    @Override
    public final long getItemId(int position) {
        return 0;
    }


    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View result = convertView;

        // Only a new row looks up its four child views. A recycled row takes them from its tag, so
        // findViewById is not repeated.
        if (convertView == null)
        {
            result = inflater.inflate(R.layout.homescrenuserslist, null);

            this.holder = new MessageViewHolder();

            this.holder.senderView = ((TextView)result.findViewById(R.id.sendername));

            this.holder.messageView = ((TextView)result.findViewById(R.id.message));

            this.holder.dateView = ((TextView)result.findViewById(R.id.datetime));

            this.holder.attachmentView =  ((TextView)result.findViewById(R.id.attachment));
            result.setTag(this.holder);
        }
        else
        {
            MessageViewHolder tmp = (MessageViewHolder) result.getTag();
            this.holder = tmp;
        }

        ((TextView)this.holder.senderView).setText(" "+((ChatMessage)this.items.get(position)).sender);
        String attachmentLess = ((ChatMessage)this.items.get(position)).message;

        // Attachment data follows the "|||F" marker; show only the text before it
        int markerIndex = attachmentLess.indexOf("|||F");

        // indexOf gives -1 when the marker is absent, leaving the whole message. For example,
        // "hi|||Fx" is shown as "hi".
        if (markerIndex != -1) {
            attachmentLess = attachmentLess.substring(0, markerIndex);
        }

        ((TextView)this.holder.messageView).setText(attachmentLess);
        ((TextView)this.holder.dateView).setText(CommonUtils.getTimeAgo(((ChatMessage)this.items.get(position)).datetime));

        try
        {
            // A links value equal to "NULL", in any letter case, gets the plain message icon, and
            // any other value gets the attachment icon. If links is null, the exception is
            // swallowed and the icon is left unchanged.
            if (((ChatMessage)this.items.get(position)).links.equalsIgnoreCase("NULL"))
            {
                ((TextView)this.holder.attachmentView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_message_body, 0, 0, 0);
            }
            else
            {
                ((TextView)this.holder.attachmentView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_msg_attachment, 0, 0, 0);
            }
        }
        catch (Exception e)
        {
        }

       return result;
    }

}
