/*
 * Sends a feedback report from the FeedBackOnCP screen to the grievance URL on a worker thread,
 * then reports the outcome. It reads the screen's fields directly: an optional attachment stream,
 * the problem and category buttons, the location, the message and the reference id. Each value is
 * Base64-encoded inside its own tag of a SOLLETREQ XML body and posted with HttpRequestHelper. A
 * STATUS of success posts FeedBackSuccessRunnable to the UI thread. Any other status, a missing
 * STATUS or an exception dismisses the progress dialog and shows the server-busy message.
 */
package com.quamero.buzz.main;

import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.config.Messages;
import com.quamero.buzz.utils.Base64Codec;
import com.quamero.buzz.utils.HttpRequestHelper;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

final class FeedBackSubmitThread extends Thread {

	final FeedBackOnCP feedback;
	FeedBackSubmitThread(final FeedBackOnCP feedback) {
		super();
		this.feedback = feedback;
	}

	public void run() {

		try {

			try {
				// Waits half a second before doing any work. An interrupt only shortens the wait,
				// because the exception is ignored.
				Thread.sleep(500L);
			} catch (Exception e) {
			}

			if (feedback.fileSteam != null && feedback.filePath != null) {
				// Read the attachment
				final ByteArrayOutputStream baos = new ByteArrayOutputStream();

				// Copies the stream one byte at a time until read returns -1, so the whole file is
				// held in memory before it is Base64-encoded into attachmentData.
				for (;;) {
					final int data = feedback.fileSteam.read();

					if (data == -1)
						break;

					baos.write(data);
				}

				baos.flush();
				final byte myByteArray[] = baos.toByteArray();

				feedback.attachmentData = String.valueOf(Base64Codec
						.encodeBytes(myByteArray));

				baos.close();
				feedback.fileSteam.close();

			}

			/**
			 * Get the problem and category ids for the selected values.
			 */

			final String problemId = (String) feedback.cpIds.get(feedback.cpButton
					.getText().toString());

			// "Quamero Support" has no entry in subAdminIds and is sent as id "0".
			final String categoryId = feedback.subgroupButton.getText()
					.toString().equalsIgnoreCase("Quamero Support") ? "0"
					: (String) feedback.subAdminIds.get(feedback.subgroupButton
							.getText().toString());

			final StringBuilder sb = new StringBuilder();

			sb.append("<SOLLETREQ>");
			sb.append("<MOBILENO>"
					+ Base64Codec.encodeString(AppConfig.cachedUserName) + "</MOBILENO>");
			sb.append("<USERID>" + Base64Codec.encodeString(categoryId) + "</USERID>");
			sb.append("<PID>" + Base64Codec.encodeString(problemId) + "</PID>");
			sb.append("<LANLAT>" + Base64Codec
					.encodeString(feedback.latitude + ","
							+ feedback.longitude) + "</LANLAT>");
			sb.append("<DESCRIPTION>" + Base64Codec
					.encodeString(feedback.messageField.getText()
							.toString()) + "</DESCRIPTION>");
			// An empty reference id is sent as an encoded single space, so the SMSREFERENCEID tag
			// always carries a value.
			if (feedback.referenceIdField.getText().length() == 0) {
				sb
						.append("<SMSREFERENCEID>"
								+ Base64Codec.encodeString(" ") + "</SMSREFERENCEID>");
			} else {
				sb.append("<SMSREFERENCEID>" + Base64Codec
						.encodeString(feedback.referenceIdField.getText()
								.toString()) + "</SMSREFERENCEID>");
			}
			sb.append("<CHANNEL>" + Base64Codec
					.encodeString(AppConfig.networkType) + "</CHANNEL>");

			// A filePath that is null or "NA" (in any case) sends FLAG 1 with no attachment.
			// Otherwise the encoded attachment data and the path itself, in the EXTENSION tag, are
			// sent with FLAG 2.
			if (feedback.filePath != null && !feedback.filePath.equalsIgnoreCase("NA")) {
				sb.append("<FILEATTCHMENT>" + Base64Codec
						.encodeString(feedback.attachmentData) + "</FILEATTCHMENT>");
				sb.append("<EXTENSION>"
						+ Base64Codec.encodeString(feedback.filePath) + "</EXTENSION>");
				sb.append("<FLAG>" + Base64Codec.encodeString("2") + "</FLAG>");
			} else {
				sb.append("<FLAG>" + Base64Codec.encodeString("1") + "</FLAG>");
			}
			sb.append("</SOLLETREQ>");

			// The reply is read as a table, and only its STATUS and REASON entries are used.
			final Hashtable result = new HttpRequestHelper().postXmlRequest(
					feedback, AppConfig.grievanceUrl,
					sb.toString());
			final String status, reason;

			status = (String) result.get("STATUS");
			reason = (String) result.get("REASON");

			if (status != null) {
				if (status.equalsIgnoreCase("success")) {

					feedback.dismissProgressDialog();

					feedback
							.runOnUiThread(new FeedBackSuccessRunnable(this));

				} else {

					feedback.dismissProgressDialog();

					// The server's REASON is appended after a colon only when
					// AppConfig.connectionState is 1; otherwise the plain server-busy text is
					// shown.
					if (AppConfig.connectionState == 1) {
						feedback.
						dialogHelper.showInfoDialog(Messages.serverBusyMessage
								+ ":" + reason, feedback);
					} else {
						feedback.dialogHelper
								.showInfoDialog(
										Messages.serverBusyMessage,
										feedback);
					}
				}
			} else {

				feedback.dismissProgressDialog();

				if (AppConfig.connectionState == 1) {
					feedback.
					dialogHelper.showInfoDialog(Messages.serverBusyMessage
							+ ":" + reason, feedback);
				} else {
					feedback.dialogHelper
							.showInfoDialog(
									Messages.serverBusyMessage,
									feedback);
				}

			}

		} catch (Exception e) {

			// Any exception from reading, encoding or posting lands here. When connectionState is
			// 1, the exception's text takes the place of REASON in the message.
			feedback.dismissProgressDialog();

			if (AppConfig.connectionState == 1) {
				feedback.
				dialogHelper.showInfoDialog(Messages.serverBusyMessage
						+ ":" + e, feedback);
			} else {
				feedback.dialogHelper
						.showInfoDialog(
								Messages.serverBusyMessage,
								feedback);
			}

		}

	}

}
