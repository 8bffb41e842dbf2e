/*
 * Login entry screen. onCreate disables the OnGprsChange receiver component and reads stored
 * credentials through UserInfoStore. If credentials are stored, it fills the fields, copies them
 * into AppConfig.cachedLoginId and cachedPassword, and attemptSignIn takes the reconnect path: it
 * re-enables the receiver and opens MessagesScreen with RECONNECT. If none are stored, it wires
 * the input watchers and links; signIn checks the input, caches it and calls attemptSignIn, which
 * checks the network and starts ServiceStartThread behind the static progressDialog. The static
 * instance and progressDialog let other classes reach this screen and close the dialog.
 */
package com.quamero.buzz.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.config.Messages;
import com.quamero.buzz.exception.CrashHandler;
import com.quamero.buzz.onloadservices.OnGprsChange;
import com.quamero.buzz.store.UserInfo;
import com.quamero.buzz.store.UserInfoStore;
import com.quamero.buzz.utils.CommonUtils;
import com.quamero.buzz.utils.DismissDialogListener;
import com.quamero.buzz.utils.KillProcessListener;
import com.vimta.buzz.main.R;

public class S3BUZZActivity extends Activity	
{
	EditText usernameEdit = null;
	EditText passwordEdit = null;
	Button signInButton = null;
	TextView registerView = null;
	TextView forgotView = null;
	CommonUtils utils = new CommonUtils();
	private UserInfoStore credentialManager;
	/**
	 * Static so that dismissProgressDialog can close it without a reference to the activity; it
	 * holds the last dialog made by showProgressDialog.
	 */
	public static Dialog progressDialog = null;
	boolean canSignIn=true;
	boolean passwordHidden=true;
	private boolean reconnect;
	
	/**
	 * Set in onCreate to the most recently created instance and never cleared here.
	 */
	public static S3BUZZActivity instance = null;		
	public static S3BUZZActivity getInstance()
	{
		return instance;
	}		
	public static void dismissProgressDialog()
	{
		if(progressDialog!=null)
			progressDialog.dismiss();
	}
	private void attemptSignIn()
	{
		// The reconnect path skips the network check, and any exception it throws is ignored.
		if(reconnect)
		{
			try
			{
				enableGprsReceiver();
				Intent messagesScreen = new Intent(this,MessagesScreen.class);
				messagesScreen.putExtra("RECONNECT", true);
				// FLAG_ACTIVITY_NEW_TASK starts MessagesScreen in a new task rather than stacking
				// it on this screen.
				messagesScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(messagesScreen);
			}
			catch(Exception e){}
		}
		else
		{
			ConnectivityManager mgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			boolean isNetworkAvailable = false;
			// Mobile data is checked first, then Wi-Fi; any other connection type counts as no
			// network.
			NetworkInfo mobile = mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if(mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)
				isNetworkAvailable = true;
			else
			{
				NetworkInfo wifi = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if(wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)
					isNetworkAvailable = true;
			}
			if(!isNetworkAvailable)
				Toast.makeText(this,Messages.noInternetMessage, Toast.LENGTH_LONG).show();
			else
			{
				// The dialog is shown before the thread starts, so the thread's work can close it
				// through dismissProgressDialog.
				showProgressDialog();
				ServiceStartThread serviceStartThread=new ServiceStartThread(this);
				serviceStartThread.start();
			}
		}
	}
	private void showProgressDialog() 
	{
		progressDialog = new Dialog(this);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = progressDialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		wlp.gravity = Gravity.TOP;
		window.setAttributes(wlp);
		progressDialog.setContentView(R.layout.progress_dialog);
		TextView messageView = (TextView) progressDialog.findViewById(R.id.text);
		messageView.setText(Messages.connectingMessage);
		messageView.setMovementMethod(new ScrollingMovementMethod());
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	public final void enableGprsReceiver()
	{
		// Turns the manifest receiver back on; DONT_KILL_APP keeps the process alive through the
		// change.
		ComponentName component = new ComponentName(S3BUZZActivity.this, OnGprsChange.class);
		getPackageManager().setComponentEnabledSetting(component,PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
	}
	@Override
    public void onBackPressed() 
	{	
		// OK is handed to KillProcessListener and Cancel to DismissDialogListener; because the
		// dialog cannot be cancelled, only these buttons close it.
		final CommonUtils utils=new CommonUtils();
		final Dialog exitDialog = new Dialog(this);				 
 		exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
 		Window window = exitDialog.getWindow();
 		window.getAttributes().windowAnimations = R.style.Alertstyle;
 		WindowManager.LayoutParams wlp = window.getAttributes();
 		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
 		wlp.gravity = Gravity.TOP;
 		window.setAttributes(wlp);
 		exitDialog.setContentView(R.layout.exit_alert_dialog);
 		TextView exitDialogMessageView = (TextView) exitDialog.findViewById(R.id.text);
 		exitDialogMessageView.setText("Exit Application?");
 		Typeface titleTypeFace=Typeface.createFromAsset(getAssets(), "fonts/titlefont.ttf");
 		exitDialogMessageView.setTypeface(titleTypeFace);
 		exitDialogMessageView.setMovementMethod(new ScrollingMovementMethod());
 		Button ok=(Button) exitDialog.findViewById(R.id.dialogButtonOK);
 		ok.setOnClickListener(new KillProcessListener(utils));
 		Button cancel=(Button) exitDialog.findViewById(R.id.cancel);
 		cancel.setOnClickListener(new DismissDialogListener(utils, exitDialog));
 		exitDialog.setCancelable(false);
 		exitDialog.show();
    }
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		instance = this;		
		ComponentName component = new ComponentName(S3BUZZActivity.this, OnGprsChange.class);
		// Disabling the receiver at start means connectivity broadcasts go unhandled until
		// enableGprsReceiver turns it back on.
		getPackageManager().setComponentEnabledSetting(component,PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		credentialManager = new UserInfoStore(this);
		try
		{
			// Blocks the main thread for 500 ms before the layout is set; an interruption is
			// ignored.
			Thread.sleep(500);
		}
		catch(Exception e){}
		setContentView(R.layout.activity_s3_buzz);
		boolean credentialsAvailable=false;
		UserInfo credentials=credentialManager.getUserInfo();
		if(credentials!=null)
		{
			credentialsAvailable=true;
			((EditText)findViewById(R.id.usernameet)).setText(credentials.userName);
			((EditText)findViewById(R.id.passwordet)).setText(credentials.password);
			// The values are read back from the fields just filled, so they match the stored
			// credentials.
			AppConfig.cachedLoginId=((EditText)findViewById(R.id.usernameet)).getText().toString();
			AppConfig.cachedPassword=((EditText)findViewById(R.id.passwordet)).getText().toString();			
		}
		usernameEdit = (EditText) findViewById(R.id.usernameet);
		passwordEdit = (EditText)findViewById(R.id.passwordet);
		if(credentialsAvailable)
		{
			reconnect=true;
			attemptSignIn();
		}
		else
		{
			usernameEdit.addTextChangedListener(new UsernameTextWatcher(this));
			passwordEdit.addTextChangedListener(new PasswordTextWatcher(this));
			passwordEdit.setOnTouchListener(new PasswordVisibilityTouchListener(this));
			signInButton = (Button)findViewById(R.id.signin);
			registerView = (TextView)findViewById(R.id.register);
			registerView.setOnClickListener(new SignUpClickListener(this));
			forgotView = (TextView)findViewById(R.id.forgotpwd);
			forgotView.setOnClickListener(new ForgotPasswordClickListener(this));
		}
	}
	public void signIn(View view)
	{
		CommonUtils.isNetworkConnected(this);
		// The checks run in order: empty login, short login, empty password, short password. Only
		// the first failure is reported; for example, a login shorter than
		// Messages.minLoginIdLength opens an info dialog.
		if(usernameEdit.getText().length() == 0)
			utils.showErrorText(Messages.loginIdRequiredMessage,usernameEdit);
		else if(usernameEdit.getText().length() < Messages.minLoginIdLength)
			utils.showInfoDialog(Messages.loginIdLengthMessage, this);
		else if(passwordEdit.getText().length() == 0)
			utils.showErrorText(Messages.passwordRequiredMessage,passwordEdit);
		else if(passwordEdit.getText().length() < Messages.minPasswordLength)
			utils.showInfoDialog(Messages.passwordLengthMessage, this);
		else
		{
			AppConfig.cachedLoginId=usernameEdit.getText().toString();
			AppConfig.cachedPassword=passwordEdit.getText().toString();
			attemptSignIn();
		}
	}
	public void signUp(View v)
	{
    	// Sign-up checks nothing: it shows the same connecting dialog and then starts
    	// RegistrationInfoThread.
    	showProgressDialog();
    	RegistrationInfoThread registrationInfo=new RegistrationInfoThread(this);
    	registrationInfo.start();
    }
}
