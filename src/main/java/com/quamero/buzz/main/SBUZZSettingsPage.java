package com.quamero.buzz.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quamero.buzz.config.Messages;
import com.quamero.buzz.exception.CrashHandler;
import com.quamero.buzz.utils.CommonUtils;
import com.vimta.buzz.main.R;

public class SBUZZSettingsPage extends Activity
{
  CommonUtils commonUtils = new CommonUtils();
  private Dialog dialog;

  private void showProgress(String paramString)
  {
    // A fresh dialog is built on every call and replaces the stored one, so dismissProgress only
    // closes the latest.
    this.dialog = new Dialog(this);
    this.dialog.requestWindowFeature(1);
    Window localWindow = this.dialog.getWindow();
    WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
    ColorDrawable localColorDrawable = new ColorDrawable(0);
    localWindow.setBackgroundDrawable(localColorDrawable);
    // Gravity 48 is Gravity.TOP, and the transparent background leaves just the layout's own
    // content visible.
    localLayoutParams.gravity = 48;
    localWindow.setAttributes(localLayoutParams);
    this.dialog.setContentView(R.layout.progress_dialog);
    TextView localTextView = (TextView)this.dialog.findViewById(R.id.text);
    localTextView.setText(paramString);
    ScrollingMovementMethod localScrollingMovementMethod = new ScrollingMovementMethod();
    localTextView.setMovementMethod(localScrollingMovementMethod);
    // Not cancelable: the dialog stays until dismissProgress is called, presumably by the started
    // check thread.
    this.dialog.setCancelable(false);
    this.dialog.show();
  }

  public final void dismissProgress()
  {
    if (this.dialog != null)
      this.dialog.dismiss();
  }

  public void loadAbout(View paramView)
  {
    CommonUtils localCommonUtils = this.commonUtils;
    CommonUtils localCommonUtils2 = this.commonUtils;
    String str = CommonUtils.getAppInfo();
    CommonUtils.showAboutDialog(this, str);
  }

  public void loadSecurityQuestions(View paramView)
  {
    showProgress(Messages.pleaseWaitMessage);
    new SecurityQuestionCheckThread(this).start();
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    // Feature 1 is Window.FEATURE_NO_TITLE; it has to be requested before setContentView.
    requestWindowFeature(1);
    super.onCreate(paramBundle);
    // Installing the handler replaces the process-wide default, so it applies to every thread, not
    // only this screen.
    CrashHandler localCrashHandler = new CrashHandler(this);
    Thread.setDefaultUncaughtExceptionHandler(localCrashHandler);
    setContentView(R.layout.moreoptions);
    Window localWindow = getWindow();
    WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
    localLayoutParams.windowAnimations = R.style.Animatiostyle;
  }

  public void openHelp(View paramView)
  {
    Intent localIntent = new Intent(this, HelpActivity.class);
    startActivity(localIntent);
  }

  public void updateChecker(View paramView)
  {
    showProgress(Messages.checkUpdatesMessage);
    new SettingsUpdateCheckThread(this).start();
  }
}
