/*
 * Asks the server on a background thread whether the user's security questions are set. It sends
 * the cached login id, the channel and a FLAG of 1. A success whose SQUESTION is "Yes" shows an
 * already-answered notice on the UI thread, and any other SQUESTION text is passed to
 * ProvideSecurityQuestions as its QUESTIONS extra. Every path dismisses the shared progress dialog
 * before acting. A non-success status shows the server's REASON, while a missing status or an
 * exception shows the server-busy message.
 */
package com.quamero.buzz.main;

import android.content.Intent;

import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.config.Messages;
import com.quamero.buzz.utils.Base64Codec;
import com.quamero.buzz.utils.HttpRequestHelper;

import java.util.Hashtable;

/******************************************************************************
 * SecurityQuestionsThread
 * 
 * @Description : This thread sends the loginId to the server to fetch the
 *             security questions for the user.
 ******************************************************************************/
final class SecurityQuestionsThread extends Thread {
	final MessagesScreen owner;

	SecurityQuestionsThread(final MessagesScreen owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			try {
				sleep(500);
			} catch (final Exception e) {
			}
			final String loginId = "<LOGINID>"
					+ Base64Codec.encodeString(AppConfig.cachedLoginId)
					+ "</LOGINID>";
			final String channel = "<CHANNEL>"
					+ Base64Codec.encodeString(AppConfig.networkType)
					+ "</CHANNEL>";
			final String flag = "<FLAG>" + Base64Codec.encodeString("1")
					+ "</FLAG>";
			final String requestData = "<SOLLETREQ>" + loginId + channel + flag
					+ "</SOLLETREQ>";
			final Hashtable responseValues = HttpRequestHelper.postXmlRequest(
					this.owner, AppConfig.securityQuestionUrl, requestData);
			final String status = (String) responseValues.get("STATUS");
			final String reason = (String) responseValues.get("REASON");
			if (status != null) {
				if (status.equalsIgnoreCase("success")) {
					// Progress is dismissed before either branch, so both the notice and the next
					// screen appear without it.
					MessagesScreen.dismissProgress();
					final String questions = (String) responseValues
							.get("SQUESTION");
					// The match is case-sensitive, so "yes" opens the questions screen like any
					// other value.
					if (questions.equals("Yes")) {
						this.owner.runOnUiThread(new SecurityDialogRunnable(
								this));
					} else {
						final Intent questionIntent = new Intent(this.owner,
								ProvideSecurityQuestions.class);
						questionIntent.putExtra("QUESTIONS", questions);
						this.owner.startActivity(questionIntent);
					}
				} else {
					MessagesScreen.dismissProgress();
					// Here the server's REASON text is shown as is, with no server-busy prefix.
					this.owner.utils.showInfoDialog(reason, this.owner);
				}
			} else {
				MessagesScreen.dismissProgress();
				// The reason is appended only when connectionState is 1; for example, a missing
				// STATUS with connectionState 0 shows just the server-busy text.
				if (AppConfig.connectionState == 1) {
					this.owner.utils.showInfoDialog(Messages.serverBusyMessage
							+ ":" + reason, this.owner);
				} else {
					this.owner.utils.showInfoDialog(Messages.serverBusyMessage,
							this.owner);
				}
			}
		} catch (final Exception e) {
			MessagesScreen.dismissProgress();
			if (AppConfig.connectionState == 1) {
				this.owner.utils.showInfoDialog(Messages.serverBusyMessage
						+ ":" + e, this.owner);
			} else {
				this.owner.utils.showInfoDialog(Messages.serverBusyMessage,
						this.owner);
			}
		}
	}
}
