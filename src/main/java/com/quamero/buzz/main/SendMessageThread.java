/*
 * Builds a message on a background thread and posts it to the grievance URL, optionally with a
 * file. Any attachment stream left on the owner is first read to the end, Base64-encoded into
 * owner.fileAttachment and released. The request then carries the mobile number, the stored
 * response as PID, location, body, description, reference suffix and channel, each Base64-encoded.
 * It ends with either FLAG 1 or the file, its extension and FLAG 2. A success shows the Sent
 * dialog on the UI thread; any other outcome dismisses progress and shows the server-busy message.
 */
package com.quamero.buzz.main;

import android.app.Dialog;

import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.config.Messages;
import com.quamero.buzz.utils.Base64Codec;
import com.quamero.buzz.utils.HttpRequestHelper;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

/******************************************************************************
 * SendMessageThread
 * 
 * @Description : This thread sends a message, with an optional file
 *             attachment, to the CP: mobile number, CP Id, location, message,
 *             description, reference Id and channel.
 ******************************************************************************/
final class SendMessageThread extends Thread {
	final MessageViewNAV owner;
	private final String description;
	private final Dialog dialog;

	SendMessageThread(final MessageViewNAV owner, final String description,
			final Dialog dialog) {
		super();
		this.owner = owner;
		this.description = description;
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		try {
			try {
				// Pauses 300 ms before sending; an interrupt during the pause is swallowed.
				sleep(300);
			} catch (final Exception e) {
			}
			ByteArrayOutputStream bos = null;
			if (this.owner.attachmentStream != null) {
				bos = new ByteArrayOutputStream();
				int current;
				// Copies the stream one byte at a time until read returns -1, so the whole file is
				// held in memory before it is encoded.
				while (true) {
					current = this.owner.attachmentStream.read();
					if (current == -1) {
						break;
					}
					bos.write(current);
				}
				bos.flush();
				final byte[] outputBytes = bos.toByteArray();
				final char[] base64Result = Base64Codec
						.encodeBytes(outputBytes);
				// The encoded characters become a string stored on the owner, and the
				// FILEATTCHMENT tag below encodes that string again.
				this.owner.fileAttachment = String.valueOf(base64Result);
				bos.close();
				// The stream is closed and cleared here, so the next send carries no file unless
				// a new one is picked.
				this.owner.attachmentStream.close();
				this.owner.attachmentStream = null;
			}
			final StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("<SOLLETREQ>");
			final String mobile = "<MOBILENO>"
					+ Base64Codec.encodeString(AppConfig.cachedUserName)
					+ "</MOBILENO>";
			stringBuilder.append(mobile);
			// The PID value is the RESULTDATA that LoginRequestThread stored in owner.response.
			final String cpId = "<PID>"
					+ Base64Codec.encodeString(this.owner.response)
					+ "</PID>";
			stringBuilder.append(cpId);
			// Location is sent as "latitude,longitude"; for example, 12.5 and 77.25 give
			// "12.5,77.25" before encoding.
			final String latLan = "<LANLAT>"
					+ Base64Codec.encodeString(this.owner.latitude + ","
							+ this.owner.longitude) + "</LANLAT>";
			stringBuilder.append(latLan);
			final String userId = "<USERID>" + Base64Codec.encodeString("0")
					+ "</USERID>";
			stringBuilder.append(userId);
			final String message = "<MESSAGE>"
					+ Base64Codec.encodeString(this.owner.body) + "</MESSAGE>";
			stringBuilder.append(message);
			final String descriptionTag = "<DESCRIPTION>"
					+ Base64Codec.encodeString(this.description)
					+ "</DESCRIPTION>";
			stringBuilder.append(descriptionTag);
			final String reference = "<SMSREFERENCEID>"
					+ Base64Codec.encodeString(this.owner.suffix)
					+ "</SMSREFERENCEID>";
			stringBuilder.append(reference);
			final String channel = "<CHANNEL>"
					+ Base64Codec.encodeString(AppConfig.networkType)
					+ "</CHANNEL>";
			stringBuilder.append(channel);
			// A null or "NA" type sends a text-only request with FLAG 1. Any other value is used
			// as the file extension and sends the encoded attachment with FLAG 2.
			if (this.owner.attachmentType == null
					|| this.owner.attachmentType.equalsIgnoreCase("NA")) {
				final String flag = "<FLAG>" + Base64Codec.encodeString("1")
						+ "</FLAG>";
				stringBuilder.append(flag);
			} else {
				final String fileAttachment = "<FILEATTCHMENT>"
						+ Base64Codec.encodeString(this.owner.fileAttachment)
						+ "</FILEATTCHMENT>";
				stringBuilder.append(fileAttachment);
				final String extension = "<EXTENSION>"
						+ Base64Codec.encodeString(this.owner.attachmentType)
						+ "</EXTENSION>";
				stringBuilder.append(extension);
				final String flag = "<FLAG>" + Base64Codec.encodeString("2")
						+ "</FLAG>";
				stringBuilder.append(flag);
			}
			stringBuilder.append("</SOLLETREQ>");
			final Hashtable responseValues = HttpRequestHelper.postXmlRequest(
					this.owner, AppConfig.grievanceUrl, stringBuilder.toString());
			final String status = (String) responseValues.get("STATUS");
			responseValues.get("REASON");
			if (status != null) {
				if (status.equalsIgnoreCase("success")) {
					this.owner.utils.dismissProgress();
					// The Sent dialog is built on the UI thread and receives the reply dialog, so
					// one tap closes both.
					this.owner.runOnUiThread(new SentDialogRunnable(this,
							this.dialog));
				} else {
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
			// Any exception, including one from reading or closing the attachment stream, ends
			// here with the generic server-busy message.
			this.owner.utils.dismissProgress();
			this.owner.utils
					.showInfoDialog(Messages.serverBusyMessage, this.owner);
		}
	}
}
