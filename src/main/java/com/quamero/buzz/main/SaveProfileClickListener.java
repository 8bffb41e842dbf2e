/*
 * Validates the profile form and starts the save. A blank name or status sets an error on that
 * field and focuses it, and nothing is saved. Otherwise it shows an untitled progress dialog that
 * cannot be cancelled, pinned to the top of the screen, and stores it in the shared
 * CommonUtils.dialog so ProfileUpdateThread can dismiss it through utils. Then it starts that
 * thread.
 */
package com.quamero.buzz.main;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quamero.buzz.config.Messages;
import com.quamero.buzz.utils.CommonUtils;
import com.vimta.buzz.main.R;

final class SaveProfileClickListener implements View.OnClickListener {

	SaveProfileClickListener(ProfileScreen screen) {
		this.screen = screen;
	}

	public final void onClick(View v) {
		// trim() makes input of only spaces count as empty.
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
            commonUtils.dialog = new Dialog(screen);
            // The window feature must be requested before setContentView.
            commonUtils.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = commonUtils.dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // The transparent background leaves only the progress_dialog layout visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            params.gravity = Gravity.TOP;
            window.setAttributes(params);
            commonUtils.dialog.setContentView(R.layout.progress_dialog);
            TextView messageView = (TextView)commonUtils.dialog.findViewById(R.id.text);
            messageView.setText(Messages.savingMessage);
            // Scrolling lets a long saving message be read inside the text view.
            messageView.setMovementMethod(new ScrollingMovementMethod());
            // The dialog cannot be cancelled, so only the update thread's dismissDialog call
            // closes it.
            commonUtils.dialog.setCancelable(false);
            commonUtils.dialog.show();
            (new ProfileUpdateThread(this)).start();
        }
	}

	final ProfileScreen screen;
}
