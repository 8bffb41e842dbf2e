package com.quamero.buzz.main;

import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.config.Messages;
import com.quamero.buzz.utils.Base64Codec;
import com.quamero.buzz.utils.HttpRequestHelper;

import java.util.Hashtable;

/**
 * Asks the server to subscribe (action "3") or unsubscribe (any other action) the user to one item
 * of a content provider, then shows the result on SubScribeSceen.
 */
final class SubscriptionTask extends Thread {
	final SubScribeSceen screen;
	final String cpId;
	final String itemId;
	final String action;

	SubscriptionTask(final SubScribeSceen screen, final String cpId,
			final String itemId, final String action) {
		super();
		this.screen = screen;
		this.cpId = cpId;
		this.itemId = itemId;
		this.action = action;
	}

	@Override
	public final void run() {
		try {
			final String requestData = "<SOLLETREQ>" + "<USERID>"
					+ Base64Codec.encodeString(AppConfig.cachedUserName) + "</USERID>"
					+ "<CPID>" + Base64Codec.encodeString(this.cpId) + "</CPID>"
					+ "<SERVICEID>" + Base64Codec.encodeString(this.itemId) + "</SERVICEID>"
					+ "<FLAG>" + Base64Codec.encodeString(this.action) + "</FLAG>"
					+ "<CHANNEL>" + Base64Codec.encodeString(AppConfig.networkType)
					+ "</CHANNEL>" + "</SOLLETREQ>";
			final Hashtable responseValues = HttpRequestHelper.postXmlRequest(
					this.screen, AppConfig.registerUrl, requestData);
			final String status = (String) responseValues.get("STATUS");
			final String reason = (String) responseValues.get("REASON");
			if (status != null && status.equalsIgnoreCase("success")) {
				this.screen.runOnUiThread(new SubscriptionUpdatedRunnable(this));
			} else {
				this.screen.dismissAll();
				// A refusal shows the server's reason as it is; no reply shows the busy message.
				this.screen.commonUtils.showInfoDialog(status != null ? reason
						: Messages.serverBusyMessage, this.screen);
			}
		} catch (final Exception e) {
			this.screen.dismissAll();
			this.screen.commonUtils.showInfoDialog(Messages.serverBusyMessage,
					this.screen);
		}
	}
}
