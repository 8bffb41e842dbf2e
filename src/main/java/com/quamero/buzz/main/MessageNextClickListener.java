package com.quamero.buzz.main;

import android.view.View;

import com.quamero.buzz.utils.CommonUtils;
import com.vimta.buzz.main.R;

/**
 * Shows the next queued message in the dialog and removes it from the queue. When the queue is
 * empty, the dialog is closed.
 */
final class MessageNextClickListener implements View.OnClickListener {

	MessageNextClickListener(MyAlertDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View v) {
		String msgBody;
		if (!dialog.messageQueue.isEmpty()) {
			msgBody = ((String) dialog.messageQueue.firstElement()).toString();
			String title;
			String body;
			// Each entry has the form title|||body$|$url. Both markers must be present, or
			// substring throws.
			int index1 = msgBody.indexOf("|||");
			int index2 = msgBody.indexOf("$|$");
			title = msgBody.substring(0, index1);
			// Adding 3 skips the marker length. For "T|||B$|$U", index1=1 and index2=5, so the
			// body is "B" and the url is "U".
			body = msgBody.substring(index1 + 3, index2);
			dialog.linkUrl = msgBody.substring(index2 + 3);
			CommonUtils.logDebug((new StringBuilder()).append("title===")
					.append(title).append("body===").append(body).toString());

			dialog.titleView.setText(title);

			String shownBody = body;
			// Text from a later "|||F" onward is hidden from display. Size and line choices still
			// use the full body.
			if (body.indexOf("|||F") != -1) {
				shownBody = body.substring(0, body.indexOf("|||F"));

			}
			dialog.bodyView.setText(shownBody);
			// Non-ASCII text gets a larger font and fewer lines (20sp and 9 lines, against 15sp
			// and 15 lines).
			if (!CommonUtils.isAscii(body)) {
				dialog.bodyView.setTextSize(20F);
				dialog.bodyView.setMaxLines(9);
			} else {
				dialog.bodyView.setTextSize(15F);
				dialog.bodyView.setMaxLines(15);
			}
			// The literal string "NULL" means no attachment, and the attachment row is hidden.
			if (!dialog.linkUrl.equalsIgnoreCase("NULL")) {
				dialog.attachmentView.setVisibility(View.VISIBLE);

				String fileName = CommonUtils.getFileName(dialog.linkUrl);
				String mimeType = dialog.commonUtils.resolveMimeType(fileName);
				// Only wildcard MIME families are matched. Anything else gets the generic icon.
				if (mimeType.equalsIgnoreCase("image/*")) {
					dialog.commonUtils.setButtonDrawable(dialog.attachmentView,
							"LEFT", R.drawable.ic_image_attach);
					dialog.attachmentView
							.setText("  (Click here to view attachment)");

				} else if (mimeType.equalsIgnoreCase("video/*")) {
					dialog.commonUtils.setButtonDrawable(dialog.attachmentView,
							"LEFT", R.drawable.ic_video_attach);
					dialog.attachmentView.setText("  (Click here to play video)");

				} else if (mimeType.equalsIgnoreCase("audio/*")) {
					dialog.commonUtils.setButtonDrawable(dialog.attachmentView,
							"LEFT", R.drawable.ic_audio_attach);
					dialog.attachmentView.setText("  (Click here to play audio)");

				} else if (mimeType.equalsIgnoreCase("application/*")) {
					dialog.commonUtils.setButtonDrawable(dialog.attachmentView,
							"LEFT", R.drawable.ic_docfiles);
					dialog.attachmentView.setText("  (Click here to Open doc)");
				} else {
					dialog.commonUtils.setButtonDrawable(dialog.attachmentView,
							"LEFT", R.drawable.ic_attachment);
					dialog.attachmentView.setText("  (Click here for attachment)");
				}
			} else {
				dialog.attachmentView.setVisibility(View.GONE);

			}

			// The first element is removed only after it has been shown, so the queue head is
			// always the message on screen.
			dialog.messageQueue.removeElement(dialog.messageQueue.firstElement());

		} else {
			dialog.finish();

		}

	}

	final MyAlertDialog dialog;
}
