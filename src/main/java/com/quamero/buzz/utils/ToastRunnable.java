/*
 * Shows a short toast for the given activity; showToastOnUiThread posts it with runOnUiThread so
 * any thread can request a toast.
 */
package com.quamero.buzz.utils;

import android.app.Activity;
import android.widget.Toast;

final class ToastRunnable implements Runnable {

	private final String message;
	private final Activity activity;

	ToastRunnable(CommonUtils commonUtils, Activity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public final void run() {

		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

	}
}
