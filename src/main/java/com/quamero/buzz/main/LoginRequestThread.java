/*
 * On a background thread, posts the typed user selection, lower-cased, with the network channel to
 * the client CP id URL. On success the RESULTDATA value is stored in owner.response, and the reply
 * dialog is opened on the UI thread through StatusRefreshRunnable. SendMessageThread later sends
 * that stored value as PID. Every other outcome dismisses the progress dialog and shows a
 * server-busy dialog. The reason is appended only when RESULTDATA is missing and connectionState
 * is 1.
 */
package com.quamero.buzz.main;

import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.config.Messages;
import com.quamero.buzz.utils.Base64Codec;
import com.quamero.buzz.utils.HttpRequestHelper;

import java.util.Hashtable;

/******************************************************************************
 * LoginRequestThread
 * 
 * @Description : This thread sends the login id to the server and gets the
 *             return message as success or failure.
 ******************************************************************************/
final class LoginRequestThread extends Thread {
	final MessageViewNAV owner;

	LoginRequestThread(final MessageViewNAV owner) {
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
			// The text is lower-cased before encoding, so "ABC" and "abc" send the same id.
			final String cpId = "<CPLOGINID>"
					+ Base64Codec.encodeString(this.owner.userSelection.getText()
							.toString().toLowerCase()) + "</CPLOGINID>";
			final String channel = "<CHANNEL>"
					+ Base64Codec.encodeString(AppConfig.networkType)
					+ "</CHANNEL>";
			final String requestData = "<SOLLETREQ>" + cpId + channel
					+ "</SOLLETREQ>";
			new HttpRequestHelper();
			final Hashtable responseValues = HttpRequestHelper.postXmlRequest(
					this.owner, AppConfig.clientCpIdUrl, requestData);
			final String status = (String) responseValues.get("STATUS");
			final String reason = (String) responseValues.get("REASON");
			if (status != null) {
				if (status.equalsIgnoreCase("success")) {
					// The result is stored on the owner before the null check, so a missing
					// RESULTDATA leaves owner.response null.
					this.owner.response = (String) responseValues
							.get("RESULTDATA");
					if (this.owner.response == null) {
						this.owner.utils.dismissProgress();
						if (AppConfig.connectionState == 1) {
							this.owner.utils.showInfoDialog(
									Messages.serverBusyMessage + ":" + reason,
									this.owner);
						} else {
							this.owner.utils
									.showInfoDialog(Messages.serverBusyMessage,
											this.owner);
						}
					} else {
						this.owner.utils.dismissProgress();
						// showReplyDialog works on views, so it is posted to the UI thread rather
						// than called from this worker thread.
						this.owner.runOnUiThread(new StatusRefreshRunnable(this));
					}
				} else {
					// A non-success status shows only the generic message; the REASON text is not
					// shown on this path.
					this.owner.utils.dismissProgress();
					this.owner.utils.showInfoDialog(Messages.serverBusyMessage,
							this.owner);
				}
			} else {
				this.owner.utils.dismissProgress();
				this.owner.utils.showInfoDialog(Messages.serverBusyMessage,
						this.owner);
			}
		} catch (final Exception e) {
			this.owner.utils.dismissProgress();
			this.owner.utils
					.showInfoDialog(Messages.serverBusyMessage, this.owner);
		}
	}
}
