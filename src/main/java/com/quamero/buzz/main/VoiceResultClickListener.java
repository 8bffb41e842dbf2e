/*
 * Feeds a chosen speech-recognition candidate back into the search. The string at the tapped
 * position of voiceResults fills the search field, the candidate dialog closes, and the search
 * button is clicked in code.
 */
package com.quamero.buzz.main;

import android.view.View;
import android.widget.AdapterView;

/**
 * The picked voice candidate becomes the search text and is searched.
 */
final class VoiceResultClickListener implements AdapterView.OnItemClickListener {
    final SearchUserActivity activity;

    VoiceResultClickListener(SearchUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.searchField.setText((String) activity.voiceResults.get(position));
        activity.voiceDialog.dismiss();
        // performClick runs the button's registered click listener just as a real tap would.
        activity.searchButton.performClick();
    }
}
