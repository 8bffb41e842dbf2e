/*
 * Stand-in for the emojicon library (served by no registry here): the text view. Emoji are plain
 * Unicode text here, which TextView already draws.
 */
package com.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiconTextView extends TextView {
	public EmojiconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
