/*
 * Backs an options screen whose handlers either open the about dialog or the help activity
 * directly, or first show a progress message and then start a background thread for a
 * security-question check or an update check. Both threads receive this activity. The one progress
 * dialog lives in a single field, which showProgress fills and dismissProgress closes.
 */
package com.quamero.buzz.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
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

  /**
   * Each call builds a new dialog and overwrites the field, so dismissProgress reaches only the
   * dialog shown last.
   */
  private void showProgress(String message)
  {
    this.dialog = new Dialog(this);
    this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    Window localWindow = this.dialog.getWindow();
    WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
    localWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // The dialog sits at the top, and the transparent background leaves just the layout's own
    // content visible.
    localLayoutParams.gravity = Gravity.TOP;
    localWindow.setAttributes(localLayoutParams);
    this.dialog.setContentView(R.layout.progress_dialog);
    TextView textView = (TextView)this.dialog.findViewById(R.id.text);
    textView.setText(message);
    // A message longer than the text view can then be scrolled inside it.
    textView.setMovementMethod(new ScrollingMovementMethod());
    // The back key cannot close it, so it stays until dismissProgress or other code dismisses it.
    this.dialog.setCancelable(false);
    this.dialog.show();
  }

  public final void dismissProgress()
  {
    // The null check covers a call made before any progress was ever shown.
    if (this.dialog != null)
      this.dialog.dismiss();
  }

  public void loadAbout(View view)
  {
    CommonUtils.showAboutDialog(this, CommonUtils.getAppInfo());
  }

  public void loadSecurityQuestions(View view)
  {
    showProgress(Messages.pleaseWaitMessage);
    new SecurityQuestionCheckThread(this).start();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // The title feature has to be requested before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    CrashHandler localCrashHandler = new CrashHandler(this);
    // The default handler is process-wide, so uncaught exceptions from every thread, including the
    // checker threads started here, go to this CrashHandler.
    Thread.setDefaultUncaughtExceptionHandler(localCrashHandler);
    setContentView(R.layout.moreoptions);
    Window localWindow = getWindow();
    WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
    localLayoutParams.windowAnimations = R.style.Animatiostyle;
  }

  public void openHelp(View view)
  {
    startActivity(new Intent(this, HelpActivity.class));
  }

  public void updateChecker(View view)
  {
    showProgress(Messages.checkUpdatesMessage);
    new SettingsUpdateCheckThread(this).start();
  }
}
