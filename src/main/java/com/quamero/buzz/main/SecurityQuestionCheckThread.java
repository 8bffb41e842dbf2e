/*
 * Sends the cached login id to the security-question URL on a worker thread and reacts on the
 * settings page. The body holds the encoded login id, the network type and a FLAG of 1. On
 * success, an SQUESTION of "Yes" posts ShowMessageRunnable to the UI thread; any other value is
 * treated as the question list and opens ProvideSecurityQuestions with it. A non-success status
 * shows the server's REASON, while a missing status or an exception shows the server-busy message.
 */
package com.quamero.buzz.main;

import android.content.Intent;

import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.config.Messages;
import com.quamero.buzz.utils.Base64Codec;
import com.quamero.buzz.utils.HttpRequestHelper;

import java.util.Hashtable;

final class SecurityQuestionCheckThread extends Thread {

	final SBUZZSettingsPage page;
	
	SecurityQuestionCheckThread(final SBUZZSettingsPage page) {
		super();
		this.page = page;
	}

	public void run() {

		try {

			try {
				Thread.sleep(500L);
			} catch (Exception e) {
			}

			final String xmlData = "<SOLLETREQ>"
					+ "<LOGINID>" + Base64Codec
							.encodeString(AppConfig.cachedLoginId) + "</LOGINID>"
							+ "<CHANNEL>" + Base64Codec
									.encodeString(AppConfig.networkType) + "</CHANNEL>"
									+ "<FLAG>" + Base64Codec
											.encodeString("1") + "</FLAG>"
											+ "</SOLLETREQ>";

			final Hashtable result = new HttpRequestHelper()
					.postXmlRequest(
							page,
							AppConfig.securityQuestionUrl,
							xmlData);

			final String status = (String) result.get("STATUS");
			final String reason = (String) result.get("REASON");

			if (status != null) {
				if (status.equalsIgnoreCase("success")) {

					page.dismissProgress();

					final String questions = (String) result
							.get("SQUESTION");
					// The comparison is case-sensitive, so only the exact text Yes shows the
					// message. A missing SQUESTION throws a NullPointerException here, which the
					// catch below handles.
					if (questions.equals("Yes")) {

						page
								.runOnUiThread(new ShowMessageRunnable(this));

					} else {
						final Intent questionsIntent = new Intent(
								page,
								ProvideSecurityQuestions.class);
						questionsIntent.putExtra(
								"QUESTIONS",
								questions);
						page.startActivity(questionsIntent);

					}

				} else {

					// Unlike the other failure paths, this one shows REASON by itself, without the
					// server-busy prefix, whatever connectionState is.
					page.dismissProgress();

					page.commonUtils
							.showInfoDialog(reason, page);
				}
			} else {

				page.dismissProgress();

				if (AppConfig.connectionState == 1) {
					page.commonUtils
							.showInfoDialog(
									Messages.serverBusyMessage
									+ ":" + reason,
									page);
				} else {
					page.commonUtils
							.showInfoDialog(
									Messages.serverBusyMessage,
									page);
				}
			}

		} catch (Exception e) {

			page.dismissProgress();

			// When connectionState is 1, the exception's text is appended after a colon.
			if (AppConfig.connectionState == 1) {
				page.commonUtils
						.showInfoDialog(
								Messages.serverBusyMessage
								+ ":" + e, page);
			} else {
				page.commonUtils
						.showInfoDialog(
								Messages.serverBusyMessage, page);
			}
		}

	}

}
