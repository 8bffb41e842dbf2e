/*
 * Stand-in for the emojicon library (served by no registry here): the activity that hosts the
 * picker j hears of its backspace key through this interface.
 */
package com.rockerhieu.emojicon;

import android.view.View;

public interface n {
	void onEmojiconBackspaceClicked(View v);
}
