/*
 * Click handler that ends the whole app at once by killing its own process id.
 */
package com.quamero.buzz.utils;

import android.view.View;

public final class KillProcessListener implements View.OnClickListener {

	public KillProcessListener(CommonUtils commonUtils) {

	}

	@Override
	public final void onClick(View v) {
		android.os.Process.killProcess(android.os.Process.myPid());

	}
}
