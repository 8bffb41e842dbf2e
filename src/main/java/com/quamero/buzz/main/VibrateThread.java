/*
 * Vibrates the device for AppConfig.timeoutSeconds, handed to vibrate as is, and then downloads
 * the owner's link through the owner's utils. When no vibrator is set, it logs that and still
 * starts the download.
 */
package com.quamero.buzz.main;

import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.utils.CommonUtils;

/******************************************************************************
 * VibrateThread
 * 
 * @Description : This class controls the vibration of the device.
 ******************************************************************************/
final class VibrateThread extends Thread {
	final AttachButtonListener owner;

	VibrateThread(final AttachButtonListener owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
		final int vibrationTime = AppConfig.timeoutSeconds;
		if (AppConfig.vibrator != null) {
			AppConfig.vibrator.vibrate(vibrationTime);
		} else {
			CommonUtils.logDebug("Vibration NULL");
		}
		this.owner.nav.utils
				.downloadFile(this.owner.nav, this.owner.nav.link);
	}
}
