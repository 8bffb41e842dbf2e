/*
 * Shows the next queued message in the dialog on each click, and closes the dialog once the queue
 * is empty. Each queued string holds a title, a body and a link, split by the markers ||| and $|$.
 * The link is kept on the dialog for the attachment download. The attachment button's icon and
 * label follow the MIME type resolved from the link's file name, and the message leaves the queue
 * only after it is shown.
 */
package com.quamero.buzz.main;

import android.view.View;

import com.quamero.buzz.utils.CommonUtils;
import com.vimta.buzz.main.R;

final class MessageNextClickListener implements View.OnClickListener {

	MessageNextClickListener(MyAlertDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View v) {
		String msgBody;
		if (!dialog.messages.isEmpty()) {
			msgBody = (String) dialog.messages.firstElement();
			String title;
			String body;
			// Example: "Hi|||Hello$|$NULL" gives title "Hi", body "Hello" and link "NULL". A
			// string missing either marker makes substring throw.
			int index1 = msgBody.indexOf("|||");
			int index2 = msgBody.indexOf("$|$");
			title = msgBody.substring(0, index1);
			body = msgBody.substring(index1 + 3, index2);
			dialog.link = msgBody.substring(index2 + 3);
			CommonUtils.logDebug((new StringBuilder()).append("title===")
					.append(title).append("body===").append(body).toString());

			dialog.fromView.setText(title);

			String shownBody = body;
			// Text from |||F onward is cut from what is shown, while the ASCII check below still
			// tests the whole body.
			if (body.indexOf("|||F") != -1) {
				shownBody = body.substring(0, body.indexOf("|||F"));

			}
			dialog.messageView.setText(shownBody);
			// Non-ASCII text gets larger type and fewer lines (20 and 9) than ASCII text (15 and
			// 15).
			if (!CommonUtils.isAscii(body)) {
				dialog.messageView.setTextSize(20F);
				dialog.messageView.setMaxLines(9);
			} else {
				dialog.messageView.setTextSize(15F);
				dialog.messageView.setMaxLines(15);
			}
			// The literal link NULL, in any letter case, means no attachment, and the button is
			// hidden.
			if (!dialog.link.equalsIgnoreCase("NULL")) {
				dialog.attachmentButton.setVisibility(View.VISIBLE);

				String fileName = CommonUtils.getFileName(dialog.link);
				// Only the four wildcard types below get their own icon and label; any other
				// result falls to the generic attachment button.
				String mimeType = dialog.utils.resolveMimeType(fileName);
				if (mimeType.equalsIgnoreCase("image/*")) {
					dialog.utils.setButtonDrawable(dialog.attachmentButton,
							"LEFT", R.drawable.ic_image_attach);
					dialog.attachmentButton
							.setText("  (Click here to view attachment)");

				} else if (mimeType.equalsIgnoreCase("video/*")) {
					dialog.utils.setButtonDrawable(dialog.attachmentButton,
							"LEFT", R.drawable.ic_video_attach);
					dialog.attachmentButton.setText("  (Click here to play video)");

				} else if (mimeType.equalsIgnoreCase("audio/*")) {
					dialog.utils.setButtonDrawable(dialog.attachmentButton,
							"LEFT", R.drawable.ic_audio_attach);
					dialog.attachmentButton.setText("  (Click here to play audio)");

				} else if (mimeType.equalsIgnoreCase("application/*")) {
					dialog.utils.setButtonDrawable(dialog.attachmentButton,
							"LEFT", R.drawable.ic_docfiles);
					dialog.attachmentButton.setText("  (Click here to Open doc)");
				} else {
					dialog.utils.setButtonDrawable(dialog.attachmentButton,
							"LEFT", R.drawable.ic_attachment);
					dialog.attachmentButton.setText("  (Click here for attachment)");
				}
			} else {
				dialog.attachmentButton.setVisibility(View.GONE);

			}

			// Removing the head lets the next click show the following message, or close the
			// dialog once none are left.
			dialog.messages.removeElement(dialog.messages.firstElement());

		} else {
			dialog.finish();

		}

	}

	final MyAlertDialog dialog;
}
