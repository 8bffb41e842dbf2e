package com.quamero.buzz.main;

import android.util.Base64;

import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.f.UserInfoStore;
import com.quamero.buzz.utils.CommonUtils;
import com.quamero.buzz.xmpp.XmppConnectionManager;

/**
 * Pushes the vCard and presence message to XMPP, then mirrors name, status and avatar into the
 * local USER_INFO table.
 */
final class ProfileUpdateThread extends Thread {

	ProfileUpdateThread(SaveProfileClickListener listener) {
		super();
		this.listener = listener;
	}

	public final void run() {
		CommonUtils commonUtils = listener.screen.commonUtils;
		try {
			Thread.sleep(50L);
		} catch (Exception ex) {
		}
		try {
			boolean vCardUpdated;
			// A newly chosen avatar takes precedence. Otherwise the cached one is re-sent so that
			// the vCard keeps its picture.
			if (listener.screen.pendingAvatar != null) {

				vCardUpdated = XmppConnectionManager.updateVcard(
						listener.screen.pendingAvatar,
						listener.screen.nameField.getText().toString());

			} else {
				vCardUpdated = XmppConnectionManager.updateVcard(
						AppConfig.cachedAvatar, listener.screen.nameField.getText()
						.toString());

			}
			boolean presenceUpdated = XmppConnectionManager.setPresenceMessage(
                    listener.screen.statusField.getText().toString());
			// The local copy is written only when both server updates succeed.
			if (vCardUpdated && presenceUpdated) {

				if (listener.screen.pendingAvatar != null) {

					// The cache is replaced only after the server accepts the new avatar.
					AppConfig.cachedAvatar = listener.screen.pendingAvatar;
				}
				UserInfoStore userStore = new UserInfoStore(
						listener.screen);
				String name = listener.screen.nameField.getText().toString();
				String statusMsg = listener.screen.statusField.getText().toString();
				// The avatar bytes are stored as Base64 text in the PICINFO column.
				String cachedAvatar = Base64.encodeToString(
						AppConfig.cachedAvatar, Base64.DEFAULT);

				try {
					// single quotes are doubled so that user text stays inside the SQL literals
					String updSql = (new StringBuilder())
							.append("update USER_INFO set NAME='")
							.append(name.replace("'", "''")).append("', ").append("STATUS=")
							.append("'" + statusMsg.replace("'", "''") + "', ")
							.append("PICINFO")
							.append("='")
							.append(cachedAvatar).append("'")
							.toString();
					userStore.database.execute(updSql);
					CommonUtils.logDebug("Updated Successfully");

				} catch (Exception exp) {
					CommonUtils.logDebug((new StringBuilder())
							.append("Exception in Updating User:").append(exp)
							.toString());

				}

				listener.screen.commonUtils.dismissDialog();

				// The confirmation dialog is created on the UI thread.
				listener.screen.runOnUiThread(new ProfileUpdatedRunnable(this));
			} else {

				listener.screen.commonUtils.dismissDialog();
				listener.screen.commonUtils.showProgress(listener.screen,
						"Unable to update Profile Info\nPlease try later");

			}
		} catch (Exception ex) {
			listener.screen.commonUtils.dismissDialog();
			listener.screen.commonUtils.showProgress(listener.screen,
					(new StringBuilder())
							.append("Unable to update Profile Info")
							.append(ex).toString());
		}
	}

	final SaveProfileClickListener listener;

}
