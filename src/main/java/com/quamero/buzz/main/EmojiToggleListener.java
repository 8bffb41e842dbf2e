/*
 * Toggles the chat screen's emoji panel, using the activity's emojiVisible flag to decide which
 * state is showing. Opening the panel hides the soft keyboard, shows the panel and swaps the
 * button icon to a keyboard image. Closing it hides the panel, restores the smiley icon and asks
 * the input method to show the keyboard for the chat input.
 */
package com.quamero.buzz.main;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.rockerhieu.emojicon.EmojiconEditText;
import com.vimta.buzz.main.R;

final class EmojiToggleListener implements View.OnClickListener{
    final UserChatActivity chatActivity;

    EmojiToggleListener(UserChatActivity activity)
    {
        this.chatActivity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        if(!chatActivity.emojiVisible)
        {
            // The flag is flipped before any view work, so the next click takes the other branch
            // even if a later step fails.
            chatActivity.emojiVisible=true;
            chatActivity.utils.hideKeyboard(chatActivity);
            chatActivity.emojiconContainer.setVisibility(View.VISIBLE);
            chatActivity.emoticonsButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_keyboard_image_24_6, 0, 0, 0);
        }else{
            // The flag is cleared first here too, before the keyboard calls that may throw.
            chatActivity.emojiVisible =false;
            chatActivity.emojiconContainer.setVisibility(View.GONE);
            chatActivity.emoticonsButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_msg_smiley, 0, 0, 0);
            Activity activity = chatActivity;
            EmojiconEditText input = chatActivity.chatInput;
            try {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The focused window's keyboard is hidden first only while the input method is
                // active. Any exception, such as getCurrentFocus returning null, is ignored, so
                // the panel stays closed and the flag stays false.
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
            } catch (Exception e) {
            }
        }
        // If emoji keyboard is shown change drawable to keyboard and vice versa
    }
}
