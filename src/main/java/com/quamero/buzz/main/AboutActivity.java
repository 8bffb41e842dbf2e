/*
 * Shows a title-less about screen whose version label reads "Version " followed by
 * AppConfig.appVersion, and offers goBack as a click handler that behaves like the back key.
 */
package com.quamero.buzz.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.exception.CrashHandler;
import com.vimta.buzz.main.R;

public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView, otherwise Android throws
        // when the content is already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Installed process-wide, so a crash on any thread after this screen opens goes to a
        // CrashHandler bound to this activity.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(AboutActivity.this));
        setContentView(R.layout.about_screen);
        TextView versionView = (TextView)findViewById(R.id.version);
        versionView.setText("Version " + AppConfig.appVersion);
    }

    public void goBack(View view) {
        super.onBackPressed();
    }
}
