package com.quamero.buzz.main;

import android.widget.TextView;

/**
 * The views of one row of MessagesListAdapter, kept as the row's tag.
 */
final class MessageViewHolder {
	TextView senderView;
	TextView messageView;
	TextView dateView;
	TextView attachmentView;
}
