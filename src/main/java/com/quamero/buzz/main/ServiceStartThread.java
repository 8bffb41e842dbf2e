/*
 * Runs the login-details request on a worker thread and treats any reply that carries a STATUS as
 * enough to start ChatService. The success and non-success branches build the same intent, with
 * the cached login id and password under the AppConfig key names, and neither of them dismisses
 * the progress dialog. Only a reply without STATUS, or an exception, dismisses the progress dialog
 * and shows the server-busy message through the activity's utils.
 */
package com.quamero.buzz.main;

import android.content.Intent;

import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.config.Messages;
import com.quamero.buzz.service.LoginService;
import com.quamero.buzz.onloadservices.ChatService;

import java.util.Hashtable;

/**
 * Checks login details, then starts the ChatService service with the cached login id and
 * password.
 */
final class ServiceStartThread extends Thread {

	final S3BUZZActivity activity;
	
	ServiceStartThread(final S3BUZZActivity activity) {
		super();
		this.activity = activity;
	}

	public void run() {
		try {

			try {
				// Pauses half a second before the request. An interrupt is ignored.
				Thread.sleep(500L);
			} catch (Exception e) {
			}

			final LoginService service = new LoginService();
			// LoginService gets the activity, the cached login id and the platform name, and
			// returns a table that is read by the keys STATUS and REASON.
			final Hashtable result = service.fetchLoginDetails(activity, AppConfig.cachedLoginId, AppConfig.platformName);

			final String status = (String) result.get("STATUS");
			final String reason = (String) result.get("REASON");

			// Whether the status is success or not, the same ChatService start follows. Only a
			// missing status changes the path.
			if (status != null) {
				if (status.equalsIgnoreCase("success")) {

					/**
					 * Start background services.
					 */
					final Intent serviceIntent = new Intent(
							activity,
							ChatService.class);

					/**
					 * Login ID.
					 */
					serviceIntent
							.putExtra(
									AppConfig.userNameKey,
									AppConfig.cachedLoginId);

					/**
					 * Password.
					 */
					serviceIntent
							.putExtra(
									AppConfig.userPwdKey,
									AppConfig.cachedPassword);

					activity
							.startService(serviceIntent);

				} else {

					/**
					 * Start background services.
					 */
					final Intent serviceIntent = new Intent(
							activity,
							ChatService.class);

					/**
					 * Login ID.
					 */
					serviceIntent
							.putExtra(
									AppConfig.userNameKey,
									AppConfig.cachedLoginId);

					/**
					 * Password.
					 */
					serviceIntent
							.putExtra(
									AppConfig.userPwdKey,
									AppConfig.cachedPassword);

					activity
							.startService(serviceIntent);

				}
			} else {

				// Reached only when the reply has no STATUS. When connectionState is 1, REASON is
				// added after a colon.
				activity.dismissProgressDialog();

				if (AppConfig.connectionState == 1) {
					activity.utils
							.showInfoDialog(
									Messages.serverBusyMessage
									+ ":" + reason, activity);
				} else {
					activity.utils
							.showInfoDialog(
									Messages.serverBusyMessage,
									activity);
				}
			}

		} catch (final Exception e) {

			// The same plain server-busy text is shown for either connectionState value.
			activity.dismissProgressDialog();

			if (AppConfig.connectionState == 1) {
				activity.utils
						.showInfoDialog(
								Messages.serverBusyMessage, activity);
			} else {
				activity.utils
						.showInfoDialog(
								Messages.serverBusyMessage, activity);
			}
		}
	}

}
