/*
 * Stand-in for the emojicon library (served by no registry here): it holds only the listener
 * through which the activity hosting the picker hears of a tapped emoji.
 */
package com.rockerhieu.emojicon;

import com.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiconGridFragment {

	public interface OnEmojiconClickedListener {
		void onEmojiconClicked(Emojicon emojicon);
	}
}
