package com.quamero.buzz.exception;

import android.app.Activity;
import android.content.Intent;

/**
 * Installed by every screen as the default handler: an uncaught exception opens CrashActivity,
 * which starts the login screen again, and ends the broken process.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

	private final Activity activity;

	public CrashHandler(Activity activity) {
		this.activity = activity;
	}

	public final void uncaughtException(Thread thread, Throwable exception) {
		exception.printStackTrace();
		Intent intent = new Intent(activity, CrashActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
