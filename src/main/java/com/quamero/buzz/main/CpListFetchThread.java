/*
 * Runs on a background thread to post a login and channel request to the subscription list URL. On
 * a non-empty list, it has the owner parse the list and then opens FeedBackOnCP with the owner's
 * feedback value. After a short pause it builds an XML-like request whose tag values are
 * Base64-encoded, sends it through HttpRequestHelper and reads STATUS, REASON and SUBSCRIPTIONLIST
 * from the returned table. Each failure path, including a thrown exception, dismisses the shared
 * progress dialog and shows a server-busy dialog, adding the reason or exception text only when
 * AppConfig.connectionState is 1.
 */
package com.quamero.buzz.main;

import android.content.Intent;

import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.config.Messages;
import com.quamero.buzz.utils.Base64Codec;
import com.quamero.buzz.utils.HttpRequestHelper;

import java.util.Hashtable;

/******************************************************************************
 * CpListFetchThread
 * 
 * @Description : This thread fetches the CP list.
 ******************************************************************************/
final class CpListFetchThread extends Thread {
	final MessagesScreen owner;

	CpListFetchThread(final MessagesScreen owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			try {
				// Waits half a second before the request; an interrupt during the wait is
				// swallowed and the request still goes out.
				sleep(500);
			} catch (final Exception e) {
			}
			final String userName = AppConfig.cachedUserName;
			// The empty-string prefix makes a null cached name encode as the text "null" instead
			// of passing null to the encoder.
			final String loginId = "<LOGINID>"
					+ Base64Codec.encodeString("" + userName) + "</LOGINID>";
			final String channel = "<CHANNEL>"
					+ Base64Codec.encodeString(AppConfig.networkType)
					+ "</CHANNEL>";
			// The body is the two tags wrapped in SOLLETREQ, giving
			// <SOLLETREQ><LOGINID>…</LOGINID><CHANNEL>…</CHANNEL></SOLLETREQ>.
			final String requestData = "<SOLLETREQ>" + loginId + channel
					+ "</SOLLETREQ>";
			new HttpRequestHelper();
			final Hashtable responseValues = HttpRequestHelper.postXmlRequest(
					this.owner, AppConfig.subscriptionListUrl, requestData);
			// Values are looked up by tag name in the returned table, and a tag that is absent
			// yields null.
			final String status = (String) responseValues.get("STATUS");
			final String reason = (String) responseValues.get("REASON");
			if (status != null) {
				if (status.equalsIgnoreCase("success")) {
					final String list = (String) responseValues
							.get("SUBSCRIPTIONLIST");
					// The literal text "{}" counts as an empty list: the user is told no list is
					// available and no screen is opened.
					if (list.equalsIgnoreCase("{}")) {
						MessagesScreen.dismissProgress();
						this.owner.utils.showInfoDialog(
								Messages.listUnavailableMessage, this.owner);
					} else {
						final String subscriptionList = (String) responseValues
								.get("SUBSCRIPTIONLIST");
						if (subscriptionList == null) {
							MessagesScreen.dismissProgress();
							if (AppConfig.connectionState == 1) {
								this.owner.utils.showInfoDialog(
										Messages.serverBusyMessage + ":"
												+ reason, this.owner);
							} else {
								this.owner.utils.showInfoDialog(
										Messages.serverBusyMessage, this.owner);
							}
						} else {
							// parseFeedback runs before the intent is built, so whatever it leaves
							// in owner.feedback is what travels as the CPID extra.
							this.owner.parseFeedback(subscriptionList);

							final Intent menuIntent = new Intent(this.owner,
									FeedBackOnCP.class);
							menuIntent.putExtra("CPID", this.owner.feedback);
							// parseFeedback has already hidden the progress dialog.
							this.owner.startActivity(menuIntent);
						}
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
			// Any exception from building, sending or reading the request ends here; the
			// exception's text is shown only when connectionState is 1.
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
