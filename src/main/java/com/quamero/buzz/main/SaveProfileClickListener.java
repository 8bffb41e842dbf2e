package com.quamero.buzz.main;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quamero.buzz.config.Messages;
import com.quamero.buzz.utils.CommonUtils;
import com.vimta.buzz.main.R;

/**
 * Checks the name and status fields, shows a blocking progress dialog and starts the profile
 * update.
 */
final class SaveProfileClickListener implements View.OnClickListener {

	SaveProfileClickListener(ProfileScreen screen) {
		this.screen = screen;
	}

	public final void onClick(View v) {
		// Blank or whitespace-only input is rejected, with the error shown on the first empty
		// field.
		if(screen.nameEdit.getText().toString().trim().length() == 0)
        {
            screen.nameEdit.setError("Display name should not be empty");
            screen.nameEdit.requestFocus();
        } else
        if(screen.statusEdit.getText().toString().trim().length() == 0)
        {
            screen.statusEdit.setError("Display message should not be empty");
            screen.statusEdit.requestFocus();
        } else
        {
            CommonUtils commonUtils = screen.utils;
            ProfileScreen profileScreen = screen;
            String s = Messages.savingMessage;
            // The dialog is stored in commonUtils so that dismissDialog() in the update thread can
            // close it.
            commonUtils.dialog = new Dialog(profileScreen);
            // 1 is Window.FEATURE_NO_TITLE. It must be requested before setContentView.
            commonUtils.dialog.requestWindowFeature(1);
            Window window = commonUtils.dialog.getWindow();
            WindowManager.LayoutParams layoutparams = window.getAttributes();
            // ColorDrawable(0) gives a transparent background, and gravity 48 (Gravity.TOP) pins
            // the dialog to the top.
            window.setBackgroundDrawable(new ColorDrawable(0));
            layoutparams.gravity = 48;
            window.setAttributes(layoutparams);
            commonUtils.dialog.setContentView(R.layout.progress_dialog);
            TextView textview = (TextView)commonUtils.dialog.findViewById(R.id.text);
            textview.setText(s);
            textview.setMovementMethod(new ScrollingMovementMethod());
            // The dialog cannot be cancelled, so the user waits until the thread dismisses it.
            commonUtils.dialog.setCancelable(false);
            commonUtils.dialog.show();
            (new ProfileUpdateThread(this)).start();
        }
	}

	final ProfileScreen screen;
}
