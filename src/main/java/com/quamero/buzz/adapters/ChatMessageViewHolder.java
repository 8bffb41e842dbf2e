/*
 * Holds the five child views of one chat row, found once at inflate time and reused through the
 * row's tag.
 */
package com.quamero.buzz.adapters;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.rockerhieu.emojicon.EmojiconTextView;

final class ChatMessageViewHolder {
    EmojiconTextView messageText;
    TextView timeView;
    TextView deliveredFlag;
    LinearLayout chatLayout;
    LinearLayout messageContainer;
}
