/*
 * Saves the profile screen's name, status and avatar on a background thread. It updates the XMPP
 * vCard and the presence message, and only when both succeed does it update the cached values in
 * AppConfig and the USER_INFO row, then post the confirmation to the UI thread. A failed update or
 * an exception dismisses the saving dialog and shows an error message instead.
 */
package com.quamero.buzz.main;

import android.util.Base64;

import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.store.UserInfoStore;
import com.quamero.buzz.utils.CommonUtils;
import com.quamero.buzz.xmpp.XmppConnectionManager;

final class ProfileUpdateThread extends Thread {

	ProfileUpdateThread(SaveProfileClickListener listener) {
		super();
		this.listener = listener;
	}

	public final void run() {
		try {
			// A short pause before the network calls; an interrupted sleep is ignored.
			Thread.sleep(50L);
		} catch (Exception ex) {
		}
		try {
			boolean vCardUpdated;
			// Without a newly picked image, the cached avatar is sent again, so the vCard keeps
			// its current picture.
			if (listener.screen.imageBytes != null) {

				vCardUpdated = XmppConnectionManager.updateVcard(
						listener.screen.imageBytes,
						listener.screen.nameEdit.getText().toString());

			} else {
				vCardUpdated = XmppConnectionManager.updateVcard(
						AppConfig.cachedAvatar, listener.screen.nameEdit.getText()
						.toString());

			}
			// Presence is set even when the vCard update failed; both results are checked together
			// below.
			boolean presenceUpdated = XmppConnectionManager.setPresenceMessage(
                    listener.screen.statusEdit.getText().toString());
			if (vCardUpdated && presenceUpdated) {

				if (listener.screen.imageBytes != null) {

					// The cached avatar is replaced only after the server accepted the new image.
					AppConfig.cachedAvatar = listener.screen.imageBytes;
				}
				UserInfoStore userStore = new UserInfoStore(
						listener.screen);
				String name = listener.screen.nameEdit.getText().toString();
				String statusMsg = listener.screen.statusEdit.getText().toString();
				AppConfig.defaultUserLabel = name;
				AppConfig.defaultPresence = statusMsg;
				// The avatar bytes are stored as Base64 text in the PICINFO column ("" without one).
				String cachedAvatar = AppConfig.cachedAvatar == null ? "" : Base64.encodeToString(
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
					// With no WHERE clause, the statement sets these values on every USER_INFO
					// row.
					userStore.database.executeSql(updSql);
					CommonUtils.logDebug("Updated Successfully");

				} catch (Exception exp) {
					CommonUtils.logDebug((new StringBuilder())
							.append("Exception in Updating User:").append(exp)
							.toString());
					// Rethrown so the outer catch dismisses the dialog and reports the failure,
					// and the success dialog is not shown.
					throw exp;
				}

				listener.screen.utils.dismissDialog();

				// ProfileUpdatedRunnable shows the confirmation, and its button finishes the
				// profile screen.
				listener.screen.runOnUiThread(new ProfileUpdatedRunnable(this));
			} else {

				listener.screen.utils.dismissDialog();
				// shown through the UI thread: a dialog cannot be built on this one
				listener.screen.utils.showInfoDialog(
						"Unable to update Profile Info\nPlease try later", listener.screen);

			}
		} catch (Exception ex) {
			listener.screen.utils.dismissDialog();
			listener.screen.utils.showInfoDialog(
					(new StringBuilder())
							.append("Unable to update Profile Info")
							.append(ex).toString(), listener.screen);
		}
	}

	final SaveProfileClickListener listener;

}
