/*
 * Builds and shows a scrollable info dialog on the UI thread: CommonUtils.showInfoDialog posts it
 * with runOnUiThread, and each run creates a fresh untitled dialog, pinned to the top over a
 * transparent window. Its OK button closes it through InfoDialogDismissListener, and a touch
 * outside closes it too.
 */
package com.quamero.buzz.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.vimta.buzz.main.R;

final class InfoDialogRunnable implements Runnable {

	private final String message;
	private final Context context;

	InfoDialogRunnable(CommonUtils commonUtils, Context context, String message) {
		this.context = context;
		this.message = message;
	}

	@Override
	public final void run() {
		Dialog dialog = new Dialog(context);

		// Must come before setContentView, as Android rejects window features requested after
		// content is added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		Window window = dialog.getWindow();
		window.getAttributes().windowAnimations = R.style.Alertstyle;
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		lp.gravity = Gravity.TOP;

		window.setAttributes(lp);
		dialog.setContentView(R.layout.info_alert_dialog);
		TextView txt = (TextView) dialog.findViewById(R.id.text);
		txt.setText(message);
		Typeface myfonttext = Typeface.createFromAsset(context.getAssets(),
				"fonts/titlefont.ttf");
		txt.setTypeface(myfonttext);
		// Long messages scroll inside the text view instead of growing the dialog.
		txt.setMovementMethod(new ScrollingMovementMethod());
		Button dialogButtonOK = (Button) dialog.findViewById(R.id.dialogButtonOK);
		dialogButtonOK.setOnClickListener(new InfoDialogDismissListener(this,
				dialog));

		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

}
