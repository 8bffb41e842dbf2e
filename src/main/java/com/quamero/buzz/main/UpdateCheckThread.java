/*
 * Checks for a newer app version on a background thread by fetching login details for the cached
 * login id and comparing OTAVERSION with the running version. Only when compareVersions returns -1
 * does it post UpdateDialogRunnable with the reply to the UI thread. An equal or newer version, or
 * an exception, reports no updates, while a failed or missing STATUS reports the server-busy
 * message. Each path first dismisses the progress.
 */
package com.quamero.buzz.main;

import java.util.Hashtable;

import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.config.Messages;
import com.quamero.buzz.service.LoginService;
import com.quamero.buzz.utils.CommonUtils;

final class UpdateCheckThread extends Thread {
	final MessagesScreen screen;
	UpdateCheckThread(MessagesScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		try {
			try {
				// A short pause before the request; an interrupted sleep is ignored.
				Thread.sleep(500L);
			} catch (Exception ex) {
			}
			LoginService loginService = new LoginService();
			Hashtable htReturnVal = loginService.fetchLoginDetails(screen,
					AppConfig.cachedLoginId, AppConfig.platformName);

			String statusVal = (String) htReturnVal.get("STATUS");
			if (statusVal != null) {
				if (statusVal.equalsIgnoreCase("success")) {
					String latestVersion = (String) htReturnVal.get("OTAVERSION");
					int compare = CommonUtils.compareVersions(
							AppConfig.appVersion, latestVersion);
					if (compare == -1) {
						screen.dismissProgress();
						screen.runOnUiThread(new UpdateDialogRunnable(this,htReturnVal));

					} else {
						screen.dismissProgress();
						screen.utils.showInfoDialog("No Updates available",
								screen);
					}
				} else {
					screen.dismissProgress();
					screen.utils.showInfoDialog(Messages.serverBusyMessage,screen);

				}
			} else {
				screen.dismissProgress();
				screen.utils.showInfoDialog(Messages.serverBusyMessage,
						screen);

			}
		} catch (Exception exp) {
			screen.dismissProgress();
			screen.utils.showInfoDialog("No Updates available", screen);

		}

	}
}
