/*
 * Recovers a forgotten password by security answer: the submit button's
 * RecoverPasswordClickListener drives the flow, showProgressDialog both shows a blocking dialog
 * and starts ForgotPasswordThread, and recoverPassword checks the typed answer. recoverPassword
 * relies on expectedAnswer and password already being filled when it runs. On a match it shows the
 * login id and password in a dialog.
 */
package com.quamero.buzz.main;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quamero.buzz.config.Messages;
import com.quamero.buzz.exception.CrashHandler;
import com.quamero.buzz.utils.CommonUtils;
import com.vimta.buzz.main.R;

public class ForgotPassWord extends Activity {

	EditText loginIdField;
	TextView securityQuestionView;
	EditText answerField;
	private Button submitButton;
	String securityQuestion;
	String expectedAnswer;
	String password;
	CommonUtils dialogHelper = new CommonUtils();
	Boolean loading = false;
	private Dialog progressDialog; 
	
	
	/**
	 * Showing the dialog and starting ForgotPasswordThread are tied together, so each call
	 * launches a new request.
	 */
	public final void showProgressDialog() {
		String messageText = Messages.pleaseWaitMessage;
	  	  progressDialog = new Dialog(this);
	  	  progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	  	  Window window = progressDialog.getWindow();
	  	  WindowManager.LayoutParams wlp = window.getAttributes();
	  	  window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	  	  wlp.gravity = Gravity.TOP;
	  	  window.setAttributes(wlp);
	  	  progressDialog.setContentView(R.layout.progress_dialog);
	  	  final TextView textView = (TextView)progressDialog.findViewById(R.id.text);
	  	  textView.setText(messageText);
	  	  textView.setMovementMethod(new ScrollingMovementMethod());
	  	  progressDialog.setCancelable(false);
	  	  progressDialog.show();
		  ForgotPasswordThread forgotPwdReqThread = new ForgotPasswordThread(this);
		  forgotPwdReqThread.start();
	}
	
	public final void dismissProgressDialog() {
		if(progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	public final void recoverPassword() {
		String answer = answerField.getText().toString();
		// An empty answer is reported separately from a wrong one.
		if(answer.equalsIgnoreCase("")) {
			dialogHelper.showInfoDialog(Messages.answerEmptyMessage, this);
		}else if(!answer.equals(expectedAnswer)) {
			dialogHelper.showInfoDialog(Messages.invalidAnswerMessage, this);
		}else {
			// The login id is read from the field at this moment, so it reflects whatever was
			// typed last.
			String loginId = loginIdField.getText().toString();
			String message = "Your sBUZZ login credentials are: \n" + "Login Id:" + loginId +
					"\n" + "Password:" + password;
			CommonUtils.showAboutDialog(this, message);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(ForgotPassWord.this));
		setContentView(R.layout.forgot_password_screen);
		loginIdField = (EditText)findViewById(R.id.loginid);
		securityQuestionView = (TextView)findViewById(R.id.fSecurityQuestion);
		answerField = (EditText)findViewById(R.id.fAnswer);
		submitButton = (Button)findViewById(R.id.submit);
		submitButton.setOnClickListener(new RecoverPasswordClickListener(this));
	}
}
