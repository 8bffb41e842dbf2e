/*
 * Stand-in for the emojicon library (served by no registry here): the picker fragment, small. It
 * shows a handful of plain Unicode emoji and a backspace key; a tapped emoji goes to the hosting
 * activity through EmojiconGridFragment.OnEmojiconClickedListener, the backspace through
 * OnEmojiconBackspaceClickedListener. The static input and backspace are the helpers the activity
 * calls back with.
 */
package com.rockerhieu.emojicon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiconsFragment extends Fragment implements View.OnClickListener {
	private static final String[] EMOJI = {"\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE09", "\uD83D\uDE0D",
			"\uD83D\uDE22", "\uD83D\uDE20", "\uD83D\uDC4D", "\u2764"};

	public interface OnEmojiconBackspaceClickedListener {
		void onEmojiconBackspaceClicked(View v);
	}

	// Plain Unicode emoji are drawn by the platform either way, so the flag changes nothing here.
	public static EmojiconsFragment newInstance(boolean useSystemDefault) {
		return new EmojiconsFragment();
	}

	// Puts the emoji in place of the selection, or at the cursor when nothing is selected.
	public static void input(EditText editText, Emojicon emojicon) {
		int start = Math.max(editText.getSelectionStart(), 0);
		int end = Math.max(editText.getSelectionEnd(), 0);
		editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
	}

	// Deletes the one character (a whole emoji, surrogate pairs included) before the cursor.
	public static void backspace(EditText editText) {
		Editable text = editText.getText();
		int end = editText.getSelectionEnd();
		if (end > 0) {
			text.delete(Character.offsetByCodePoints(text, end, -1), end);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout row = new LinearLayout(getActivity());
		for (int i = 0; i <= EMOJI.length; i++) {
			TextView key = new TextView(getActivity());
			// the last key is the backspace; it carries no emoji
			key.setText(i < EMOJI.length ? EMOJI[i] : "\u232B");
			key.setTag(i < EMOJI.length ? new Emojicon(EMOJI[i]) : null);
			key.setTextSize(28);
			key.setPadding(8, 8, 8, 8);
			key.setOnClickListener(this);
			row.addView(key);
		}
		return row;
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() instanceof Emojicon) {
			if (getActivity() instanceof EmojiconGridFragment.OnEmojiconClickedListener) {
				((EmojiconGridFragment.OnEmojiconClickedListener) getActivity()).onEmojiconClicked((Emojicon) v.getTag());
			}
		} else if (getActivity() instanceof OnEmojiconBackspaceClickedListener) {
			((OnEmojiconBackspaceClickedListener) getActivity()).onEmojiconBackspaceClicked(v);
		}
	}
}
