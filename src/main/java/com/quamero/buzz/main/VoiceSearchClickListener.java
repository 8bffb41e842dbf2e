/*
 * Starts speech recognition when SearchUserActivity reports it available, and otherwise says by
 * toast that voice search is not available.
 */
package com.quamero.buzz.main;

import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;

import com.quamero.buzz.utils.CommonUtils;

/**
 * Asks the speech recognizer for the name to search; its candidates come back in
 * SearchUserActivity.onActivityResult.
 */
final class VoiceSearchClickListener implements View.OnClickListener {
    final SearchUserActivity activity;

    VoiceSearchClickListener(SearchUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // When voiceAvailable is false, no intent is sent and only the toast appears.
        if (activity.voiceAvailable) {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            // Free-form is RecognizerIntent's general dictation model; voiceRequestCode lets
            // onActivityResult tell this result apart from other results.
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            activity.startActivityForResult(intent, activity.voiceRequestCode);
        } else {
            CommonUtils.showToast(activity, "Voice search is not available");
        }
    }
}
