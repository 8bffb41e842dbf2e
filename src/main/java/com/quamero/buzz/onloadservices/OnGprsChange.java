package com.quamero.buzz.onloadservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quamero.buzz.utils.CommonUtils;

/**
 * When the network comes back, starts the session service again; the service signs in only when
 * its session is down.
 */
public class OnGprsChange extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (CommonUtils.isNetworkConnected(context)) {
			context.startService(new Intent(context, ChatService.class));
		}
	}
}
