/*
 * Checks for a newer app version on a worker thread by fetching login details and comparing the
 * OTAVERSION in the reply with AppConfig.appVersion. A newer version posts
 * ShowUpdateDialogRunnable, with the whole reply, to the UI thread. Otherwise the page reports
 * that no updates are available.
 */
package com.quamero.buzz.main;

import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.config.Messages;
import com.quamero.buzz.service.LoginService;
import com.quamero.buzz.utils.CommonUtils;

import java.util.Hashtable;

final class SettingsUpdateCheckThread extends Thread {

	final SBUZZSettingsPage page;
	SettingsUpdateCheckThread(final SBUZZSettingsPage page) {
		super();
		this.page = page;
	}

	public void run() {
		try {

			try {
				Thread.sleep(500L);
			} catch (Exception e) {
			}

			// The progress dialog stays up while the request runs and is dismissed on each outcome.
			// perform update check
			final LoginService loginService = new LoginService();
			final Hashtable result = loginService.fetchLoginDetails(
					page, AppConfig.cachedLoginId,
					AppConfig.platformName);

			final String status = (String) result.get("STATUS");

			if (status != null) {
				if (status.equalsIgnoreCase("success")) {

					// check with current application version

					final String otaVersion = (String) result
							.get("OTAVERSION");

					// Only a compareVersions result of exactly -1 for (current, server) counts as
					// an update. Any other result falls through to the no-updates message.
					final boolean check = CommonUtils
							.compareVersions(
									AppConfig.appVersion,
									otaVersion) == -1;

					if (check) {
						page.dismissProgress();// hide progress indicator
						// call the function to display update dialog
						page
								.runOnUiThread(new ShowUpdateDialogRunnable(
										this,
										result));

					} else {
						page.dismissProgress();

						page.commonUtils
								.showInfoDialog(
										"No Updates available",
										page);
					}

				} else {

					// A non-success or missing status shows the plain server-busy text, with no
					// REASON.
					page.dismissProgress();

					page.commonUtils
							.showInfoDialog(
									Messages.serverBusyMessage,
									page);
				}
			} else {

			page.dismissProgress();

				page.commonUtils
						.showInfoDialog(
								Messages.serverBusyMessage,
								page);
			}

		} catch (final Exception e) {
			// Any exception, such as a failed request, is reported as "No Updates available"
			// rather than as a server error.
			page.dismissProgress();

			page.commonUtils
					.showInfoDialog(
							"No Updates available",
							page);

		}

	}

}
