/*
 * Fetches the subscription list on a background thread by posting the cached user name as USERID,
 * a FLAG of 2 and the channel to the register URL. A success whose RESULTDATA is not "{}" opens
 * SubScribeSceen with that data as the RESULT extra, and "{}" shows a list-unavailable dialog
 * instead. Failures dismiss the shared progress dialog and show the server-busy message. The
 * reason or exception text is added only when connectionState is 1.
 */
package com.quamero.buzz.main;

import android.content.Intent;

import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.config.Messages;
import com.quamero.buzz.utils.Base64Codec;
import com.quamero.buzz.utils.HttpRequestHelper;

import java.util.Hashtable;

/******************************************************************************
 * SubscriptionFetchThread
 * 
 * @Description : This thread fetches the subscription list.
 ******************************************************************************/
final class SubscriptionFetchThread extends Thread {
	final MessagesScreen owner;

	SubscriptionFetchThread(final MessagesScreen owner) {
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
			final String userId = AppConfig.cachedUserName;
			// The empty-string prefix makes a null cached name encode as the text "null".
			final String mobileNo = "<USERID>"
					+ Base64Codec.encodeString("" + userId) + "</USERID>";
			final String flag = "<FLAG>" + Base64Codec.encodeString("2")
					+ "</FLAG>";
			final String channel = "<CHANNEL>"
					+ Base64Codec.encodeString(AppConfig.networkType)
					+ "</CHANNEL>";
			final String requestData = "<SOLLETREQ>" + mobileNo + flag
					+ channel + "</SOLLETREQ>";
			new HttpRequestHelper();
			final Hashtable responseValues = HttpRequestHelper.postXmlRequest(
					this.owner, AppConfig.registerUrl, requestData);
			final String status = (String) responseValues.get("STATUS");
			final String reason = (String) responseValues.get("REASON");
			if (status != null) {
				if (status.equalsIgnoreCase("success")) {
					final String list = (String) responseValues
							.get("RESULTDATA");
					// The comparison ignores case, but "{}" has no letters, so only that exact
					// text counts as an empty list.
					if (list.equalsIgnoreCase("{}")) {
						MessagesScreen.dismissProgress();
						this.owner.utils.showInfoDialog(
								Messages.listUnavailableMessage, this.owner);
					} else {
						final Intent intent = new Intent(this.owner,
								SubScribeSceen.class);
						// RESULTDATA is read a second time for the extra; it is the same value
						// already held in list.
						intent.putExtra("RESULT",
								(String) responseValues.get("RESULTDATA"));
						this.owner.startActivity(intent);
					}
				} else {
					MessagesScreen.dismissProgress();
					if (AppConfig.connectionState == 1) {
						this.owner.utils.showInfoDialog(
								Messages.serverBusyMessage + ":" + reason,
								this.owner);
					} else {
						this.owner.utils.showInfoDialog(
								Messages.serverBusyMessage, this.owner);
					}
				}
			} else {
				MessagesScreen.dismissProgress();
				if (AppConfig.connectionState == 1) {
					this.owner.utils.showInfoDialog(Messages.serverBusyMessage
							+ ":" + reason, this.owner);
				} else {
					this.owner.utils.showInfoDialog(Messages.serverBusyMessage,
							this.owner);
				}
			}
		} catch (final Exception e) {
			// Any exception from building, sending or reading the request ends here; its text is
			// shown only when connectionState is 1.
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
