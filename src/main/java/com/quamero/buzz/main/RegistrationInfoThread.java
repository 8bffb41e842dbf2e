/*
 * Fetches the registration lists from the countries URL on a worker thread and opens
 * RegistrationForm with them. The request body carries only the Base64-encoded network type and
 * vendor name. On a STATUS of success, the progress dialog is dismissed and the security-question,
 * country and user-group lists are passed on as intent extras. Every other outcome dismisses the
 * dialog and shows the server-busy message through the activity's utils.
 */
package com.quamero.buzz.main;

import android.content.Intent;

import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.config.Messages;
import com.quamero.buzz.utils.Base64Codec;
import com.quamero.buzz.utils.HttpRequestHelper;

import java.util.Hashtable;

final class RegistrationInfoThread extends Thread {

	final S3BUZZActivity activity;
	
	RegistrationInfoThread(final S3BUZZActivity activity) {
		super();
		this.activity = activity;
	}

	public void run() {
		try {

			try {
				// Pauses half a second before the request. An interrupt is ignored and the work
				// goes on.
				Thread.sleep(500L);
			} catch (Exception e) {
			}

			final String xmlData = "<SOLLETREQ>"
					+ "<CHANNEL>" + Base64Codec
							.encodeString(AppConfig.networkType) + "</CHANNEL>"
							+ "<APPNAME>" + Base64Codec
									.encodeString(AppConfig.vendorName) + "</APPNAME>"
									+ "</SOLLETREQ>";

			final Hashtable result = new HttpRequestHelper()
					.postXmlRequest(activity,
							AppConfig.countriesUrl, xmlData);

			final String status = (String) result.get("STATUS");
			final String reason = (String) result.get("REASON");

			if (status != null) {
				if (status.equalsIgnoreCase("success")) {

					activity.dismissProgressDialog();

					final String questions = (String) result
							.get("SECURITYQLIST");

					final String countries = (String) result
							.get("COUNTRYLIST");

					final String groups = (String) result
							.get("CLIENTUSERGROUP");

					// The three lists are forwarded exactly as received under COUNTRIES, QUESTIONS
					// and GROUPS, including null for any entry the reply lacked.
					final Intent regIntent = new Intent(
							activity, RegistrationForm.class);
					regIntent.putExtra(
							"COUNTRIES", countries);
					regIntent.putExtra(
							"QUESTIONS", questions);
					regIntent.putExtra("GROUPS", groups);
					activity.startActivity(regIntent);

				} else {

					activity.dismissProgressDialog();

					// The REASON text is appended after a colon only when
					// AppConfig.connectionState is 1.
					if (AppConfig.connectionState == 1) {
						activity.utils
								.showInfoDialog(
										Messages.serverBusyMessage
										+ ":" + reason,
										activity);
					} else {
						activity.utils
								.showInfoDialog(
										Messages.serverBusyMessage,
										activity);
					}

				}
			} else {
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
			// Both branches show the same plain server-busy text, so an exception's detail never
			// reaches the user here.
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
