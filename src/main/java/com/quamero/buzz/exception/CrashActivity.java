/*
 * Starts S3BUZZActivity as soon as it is created, with CLEAR_TOP and NEW_TASK flags, and shows no
 * content of its own.
 */
package com.quamero.buzz.exception;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.quamero.buzz.main.S3BUZZActivity;
import com.quamero.buzz.utils.CommonUtils;

public class CrashActivity extends Activity {
	CommonUtils helper = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		helper = new CommonUtils();
		// Window features must be requested before any content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		Intent i = new Intent(CrashActivity.this, S3BUZZActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

}
