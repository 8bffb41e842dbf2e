/*
 * Stand-in for the emojicon library (served by no registry here): the input field. Emoji are plain
 * Unicode text here, which EditText already draws.
 */
package com.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EmojiconEditText extends EditText {
	public EmojiconEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
