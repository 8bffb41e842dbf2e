/*
 * Shrinks a RefreshableListView header by one step per message, each step posting the next height
 * to the list's heightHandler until the target is passed.
 */
package com.quamero.buzz.utils;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler {
	final RefreshableListView listView;
	
	RefreshHandler(RefreshableListView ref) {
		listView = ref;
	}
	
	@Override public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		// A what of 0 targets minHeaderHeight, while 1 or any other value targets 0.
		int expectedMax = 0;
		switch( msg.what ) {
		case 0:
			expectedMax = listView.minHeaderHeight;
			break;
		case 1:
			expectedMax = 0;
			break;
		}

		if(msg.arg1 < expectedMax) return;

		listView.setHeaderHeight(msg.arg1);
		// Each step is a tenth of the remaining distance: from 100 toward 0 the height goes 100,
		// 90, 81 and so on. Within 10 of the target the step is 1, so the last height set is
		// exactly the target.
		int diff = (msg.arg1 - expectedMax) / 10;

		if(diff == 0) {
			listView.heightHandler.sendMessage(listView.heightHandler.obtainMessage(msg.what, msg.arg1 - 1, 0));
		}else{
			listView.heightHandler.sendMessage(listView.heightHandler.obtainMessage(msg.what, msg.arg1 - diff, 0));
		}
	}
}
