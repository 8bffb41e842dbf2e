/*
 * Stand-in for the emojicon library (served by no registry here): the picker fragment, small. It
 * shows a handful of plain Unicode emoji and a backspace key; a tapped emoji goes to the hosting
 * activity through d, the backspace through n. The static a(EditText, a_2) and a(EditText) are the
 * insert and backspace helpers the activity calls back with.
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

import com.rockerhieu.emojicon.a.a_2;

public class j extends Fragment implements View.OnClickListener {
	private static final String[] EMOJI = {"\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE09", "\uD83D\uDE0D",
			"\uD83D\uDE22", "\uD83D\uDE20", "\uD83D\uDC4D", "\u2764"};

	public static j a() {
		return new j();
	}

	// Puts the emoji in place of the selection, or at the cursor when nothing is selected.
	public static void a(EditText editText, a_2 emojicon) {
		int start = Math.max(editText.getSelectionStart(), 0);
		int end = Math.max(editText.getSelectionEnd(), 0);
		editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.a());
	}

	// Deletes the one character (a whole emoji, surrogate pairs included) before the cursor.
	public static void a(EditText editText) {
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
			key.setTag(i < EMOJI.length ? new a_2(EMOJI[i]) : null);
			key.setTextSize(28);
			key.setPadding(8, 8, 8, 8);
			key.setOnClickListener(this);
			row.addView(key);
		}
		return row;
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() instanceof a_2) {
			if (getActivity() instanceof d) {
				((d) getActivity()).a((a_2) v.getTag());
			}
		} else if (getActivity() instanceof n) {
			((n) getActivity()).onEmojiconBackspaceClicked(v);
		}
	}
}
