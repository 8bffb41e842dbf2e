/*
 * Presents the home list of stored messages. onCreate loads the latest messages and the sender
 * list from MessageHistoryStore, builds the slide-out profile menu, and then chooses between two
 * layouts. An empty store gets an empty layout, and unless a reconnect was requested it opens
 * ViewMessagesList with a welcome message. Otherwise it shows a searchable, pull-to-refresh list
 * whose listeners each receive this activity. Server tasks (subscriptions, feedback list, security
 * questions, update check) share one pattern: showProgress puts up the static progressDialog, a
 * worker thread starts, and dismissProgress, which parseFeedback calls, closes the dialog.
 * refreshMyApp restarts the activity so the list is reloaded, and onResume triggers it when
 * AppConfig.notificationsEnabled is set.
 */
package com.quamero.buzz.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.config.Messages;
import com.quamero.buzz.store.MessageHistoryStore;
import com.quamero.buzz.utils.RefreshableListView;
import com.vimta.buzz.main.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class MessagesScreen extends Activity {

	/**
	 * Flag to monitor if activity is running.
	 */
	boolean active = true;
	/**
	 * A raw list from the store. Whether its size is zero decides which layout onCreate inflates.
	 */
	private List messages;
	MessagesListAdapter adapter;
	RefreshableListView listView;
	private Button chatButton;
	private Button shoppingButton;
	private boolean reconnect;
	MessageHistoryStore messageStore = null;
	com.quamero.buzz.utils.CommonUtils utils =  new com.quamero.buzz.utils.CommonUtils();
	private ImageView profileImage;
	/**
	 * Static so that dismissProgress can close it without a reference to a screen instance. Each
	 * showProgress call replaces it with a new dialog.
	 */
	public static Dialog progressDialog;
	private TextView editMode, userName, mobileNumber;
	private TextView statusMessage;	
	/**
	 * Holds the sender list read from the store during onCreate.
	 */
	String[] menuItems = null;
	com.quamero.buzz.utils.ProfileHeader profileHeader;



	/**
	 * The null check covers calls made before showProgress has ever run.
	 */
	public static void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Creates a fresh dialog pinned to the top of the screen with a transparent background. Since
	 * it is not cancelable, it stays until dismissProgress is called.
	 */
	private void showProgress(String message){

		// Creating Dialog
		progressDialog = new Dialog(MessagesScreen.this);
		// Hide the title bar
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = progressDialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();	
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		wlp.gravity = Gravity.TOP;
		window.setAttributes(wlp);
		progressDialog.setContentView(R.layout.progress_dialog); // Assign
		// layout to dialog
		TextView textFeedBack = (TextView) progressDialog
				.findViewById(R.id.text);
		textFeedBack.setText(message);
		textFeedBack.setMovementMethod(new ScrollingMovementMethod());
		progressDialog.setCancelable(false); // Not cancelable by the user
		progressDialog.show(); // Show dialogue

	}

	/**
	 * Treats the device as online when either the mobile or the Wi-Fi network is connected. When
	 * offline, it pauses the calling thread for a second and shows a toast. It starts the
	 * ChatService service either way, after a further 100 ms pause. A failure to start the
	 * service shows the server-busy dialog instead.
	 */
	private void checkConnectionAndStart()
	{
		
	    // connected on mobile or Wi-Fi; a network the device lacks is not connected
	    boolean connected=com.quamero.buzz.utils.CommonUtils.isNetworkConnected(this);
	    if(!connected)
		{
			try {
				Thread.sleep(1000L);
			} catch (Exception e) {
			}
			Toast.makeText(this,Messages.noInternetMessage, Toast.LENGTH_LONG).show();	
		}
		
		try
		{
			try {
				Thread.sleep(100L);
			} catch (Exception e) {
			}
		startService(new Intent(this, com.quamero.buzz.onloadservices.ChatService.class));
		}
		catch(Exception e)
		{
			this.utils.showInfoDialog(Messages.serverBusyMessage, this);
		}
	}

	
	public final void loadSubscriptions()
	{
		showProgress(Messages.pleaseWaitMessage);
		new SubscriptionFetchThread(MessagesScreen.this).start();
	}

	/**
	 * Replaced by a new map on every parseFeedback call, so it only ever holds the latest
	 * response.
	 */
	HashMap<String, String> feedback;
	/**
	 * The response must be a JSON object. Each top-level key is stored with its string value, so
	 * {"a":"x","b":"y"} becomes {a=x, b=y}. An array or a bare value shows the list-unavailable
	 * dialog. Every path dismisses the progress dialog. On an exception, the error text is
	 * appended to the message only when AppConfig.connectionState is 1.
	 */
	public final void parseFeedback(String response)
	{
		try{
			
	        feedback = new HashMap<String, String>();
	        if(new JSONTokener(response).nextValue() instanceof JSONObject)
	        {
	             JSONObject json = new JSONObject(response);
	             Iterator<String> iter = json.keys();
	             while(iter.hasNext()){
	             String key = (String)iter.next();   
	             String message = json.getString(key);
	             feedback.put(key, message);
	             }
	             com.quamero.buzz.utils.CommonUtils.logDebug("Feed Back HashMap***********:"+feedback);
	             dismissProgress();
	        }
	        else
	        {
	        	dismissProgress();
	        	utils.showInfoDialog(Messages.listUnavailableMessage,MessagesScreen.this );
	        }
	       
		}
		catch(Exception e)
		{
			dismissProgress();
			if(AppConfig.connectionState==1)
			{	
			utils.showInfoDialog(Messages.listUnavailableMessage+":"+e,MessagesScreen.this );
			}
			else
			{
				utils.showInfoDialog(Messages.listUnavailableMessage,MessagesScreen.this );
			}
		}
	}

	/**
	 * Despite the name, this fetches the feedback list through CpListFetchThread behind the
	 * progress dialog, rather than sending anything.
	 */
	public final void sendFeedback()
	{

		showProgress(Messages.pleaseWaitMessage);
		new CpListFetchThread(this).start();
	}

	public void loadAbout(View view)
	{
		utils.showAboutDialog(MessagesScreen.this, utils.getAppInfo());

	}

	

	public void loadSecurityQuestions()
	{
		showProgress(Messages.pleaseWaitMessage);
		new SecurityQuestionsThread(MessagesScreen.this).start();
	}


	/**
	 * Fills the menu header from the values cached in AppConfig before toggling, so an opened menu
	 * shows the latest avatar, label, user name and quoted presence text. A missing avatar only
	 * logs and leaves the previous image.
	 */
	public void moreOptions(View view)
	{
	if(com.quamero.buzz.config.AppConfig.cachedAvatar!=null)
	{
	utils.setImageFromBytes(profileImage, com.quamero.buzz.config.AppConfig.cachedAvatar);
	}
	else
	{
		com.quamero.buzz.utils.CommonUtils.logDebug("Unable to load profile picture information");
	}
	userName.setText(com.quamero.buzz.config.AppConfig.defaultUserLabel);
	mobileNumber.setText(com.quamero.buzz.config.AppConfig.cachedUserName);
	statusMessage.setText("\""+com.quamero.buzz.config.AppConfig.defaultPresence+"\"");
	profileHeader.toggleMenu();
	}


	/**
	 * Moves the whole task to the background instead of finishing, so the list screen survives a
	 * press of the back key.
	 */
	@Override
	public void onBackPressed() {
		
		moveTaskToBack(true);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(
	               new com.quamero.buzz.exception.CrashHandler(MessagesScreen.this));
    
		
		// The reconnect flag only comes from the "RECONNECT" extra and stays false when the intent
		// has no extras.
		if(getIntent() !=null && getIntent().getExtras() != null)
		{
        	com.quamero.buzz.utils.CommonUtils.logDebug( "Reconnection Required...");
        	reconnect = getIntent().getExtras().getBoolean("RECONNECT");
        	com.quamero.buzz.utils.CommonUtils.logDebug( "Reconnection Required..."+reconnect);
		}
		if (active) {
			
			// Cancels the notification with id 123443 through ChatService's manager, but only
			// when that manager has been created.
			if (com.quamero.buzz.onloadservices.ChatService.notificationManager!= null) {
				com.quamero.buzz.onloadservices.ChatService.notificationManager.cancel(123443);
			}
			
		messageStore = new MessageHistoryStore(MessagesScreen.this);
		messages = messageStore.getLatestMessages();	
		
		menuItems=	messageStore.getSenderList();
		
			profileHeader=new  com.quamero.buzz.utils.ProfileHeader(MessagesScreen.this);
		      View view=  profileHeader.getMenuView();
			 profileImage = (ImageView) view.findViewById(R.id.profile_image);			
			 editMode = (TextView) view.findViewById(R.id.edit_mode);
			 userName = (TextView) view.findViewById(R.id.user_name);
			 mobileNumber = (TextView) view.findViewById(R.id.reg_mobile_no);
			 statusMessage = (TextView) view.findViewById(R.id.status_message);	
			  ListView menuList=(ListView) view.findViewById(R.id.menulist);
			  editMode.setOnClickListener(new ProfileClickListener(MessagesScreen.this));
			  
			  menuList.setAdapter(new com.quamero.buzz.adapters.SlideMenuAdapter(MessagesScreen.this));
			
			menuList.setOnItemClickListener(new MenuItemClickListener(MessagesScreen.this,menuList));
						
		
		// An empty store gets the empty layout, which has no list, search box or refresh listener.
		if (messages.size() == 0) {
			setContentView(R.layout.emptymessage);

	        //Handle banner show   
	        AdView adView = new AdView(this);
	        adView.setAdUnitId("YOUR_EMPTY_LIST_AD_UNIT_ID");
	        adView.setAdSize(AdSize.SMART_BANNER);
	        LinearLayout layout = (LinearLayout)findViewById(R.id.slider);
	        layout.addView(adView);
	        
		    // Start loading the ad
	        adView.loadAd(new AdRequest.Builder().build());  			
			chatButton = (Button) findViewById(R.id.chatbutton);
			shoppingButton = (Button) findViewById(R.id.shoppingbutton);
	
		// When no reconnect is requested, opens ViewMessagesList with "from", "link" and
		// "messgaebody" extras. The link is set to "NULL", the value MessageViewNAV treats as no
		// attachment.
		if (reconnect) {
        	com.quamero.buzz.utils.CommonUtils.logDebug( "Reconnection Applied....");
		    checkConnectionAndStart();
			}
		else
		{
		com.quamero.buzz.utils.CommonUtils.logDebug( "Before calling startup screen");   
        Intent mainActivity= new Intent(MessagesScreen.this, ViewMessagesList.class);
        mainActivity.putExtra("from", "Message Center");
        mainActivity.putExtra("link", "NULL");
        mainActivity.putExtra("messgaebody", getResources().getString(R.string.welcome_message));
        startActivity(mainActivity);
		}
        
		} else {
			setContentView(R.layout.messagescreen);

	        //Handle banner show   
	        AdView adView = new AdView(this);
	        adView.setAdUnitId("YOUR_MESSAGE_LIST_AD_UNIT_ID");
	        adView.setAdSize(AdSize.SMART_BANNER);
	        LinearLayout layout = (LinearLayout)findViewById(R.id.slider);
	        layout.addView(adView);
	        
		    // Start loading the ad
	        adView.loadAd(new AdRequest.Builder().build());  			
			chatButton = (Button) findViewById(R.id.chatbutton);
			shoppingButton = (Button) findViewById(R.id.shoppingbutton);
			// The adapter wraps the same list returned by the store. Typing in the search box
			// filters through FilterTextWatcher, and a pull-to-refresh goes to
			// ExecuteTaskCallback.
			adapter = new MessagesListAdapter(MessagesScreen.this, messages);		
			listView = (RefreshableListView) findViewById(R.id.list);
			listView.setTextFilterEnabled(true);
			listView.setAdapter(adapter);
			final EditText inputSearch = (EditText) findViewById(R.id.inputsearch);
			inputSearch.addTextChangedListener(new FilterTextWatcher(MessagesScreen.this));
			Button clearText = (Button) findViewById(R.id.clearable_button_clear);
			clearText.setOnClickListener(new ClearTextClickListener(MessagesScreen.this, inputSearch));
			
			listView.setOnItemLongClickListener(new MessageLongClickListener(MessagesScreen.this));
			listView.setOnRefreshListener(new ExecuteTaskCallback(MessagesScreen.this));
                listView.setOnItemClickListener(new MessageItemClickListener(MessagesScreen.this));
                
              		
		// With messages present, a reconnect request still runs the connectivity check and service
		// start, but no welcome screen is opened.
		if (reconnect) {
        com.quamero.buzz.utils.CommonUtils.logDebug( "Reconnection Applied....");
		checkConnectionAndStart();
		}

		}	
		
				
		
		

		}
	}
	


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.messagesmenu, menu);
		return true;
	}

	/**
	 * Always returns true, so every menu item is reported as handled, including ones no case
	 * matches.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId())
		{
		
	
		case R.id.subscriptions:
     {
    	loadSubscriptions();	
     }
     break;
		
		case R.id.feedbackApp: 
			
			sendFeedback();
							
		break;
		case R.id.moreoptions:
			
			Intent myintent= new Intent(MessagesScreen.this, SBUZZSettingsPage.class);
			startActivity(myintent);
		
		
		break;
			

			
		default:
			break;
		}
		

		return true;
	}

	
	@Override
	protected void onPause() {
		
		super.onPause();
	}


	@Override
	protected void onResume() {
		
		super.onResume();
		
		active = true;
		// The flag is cleared before refreshMyApp runs. Otherwise the restarted activity's
		// onResume would see it again and restart endlessly.
		if (com.quamero.buzz.config.AppConfig.notificationsEnabled) {
			
			AppConfig.notificationsEnabled = false;
			refreshMyApp(null);

		}

	}	


	public void openChat(View v)
	{
		startActivity(new Intent(MessagesScreen.this, FriendsListActivity.class));
	}
	
	/**
	 * Launches the app named by AppConfig.appPackage when it has a launch intent. Otherwise it
	 * opens the shop web page through ACTION_VIEW. An ActivityNotFoundException during the launch
	 * is ignored.
	 */
	public void openShopping(View v)
	{
		String packageName = AppConfig.appPackage;
		boolean isInstalled = (getPackageManager().getLaunchIntentForPackage(packageName) != null);
		if(isInstalled)
		{			 
					PackageManager manager = getPackageManager();
					
	                try {
	                Intent i = manager.getLaunchIntentForPackage(AppConfig.appPackage);
	              
	                if (i != null) {
	                    startActivity(i);
	                }
	                }
	                catch (ActivityNotFoundException e) {
	                }

		}else
		{
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://www.shop.example/"));
			startActivity(intent);
		}

		
	}
	/**
	 * Finishes this instance and starts a new one with NEW_TASK and NO_ANIMATION, so the list
	 * appears to reload in place while onCreate reads the store again.
	 */
	public void refreshMyApp(View view)
	{
	
		finish();		
		Intent i = new Intent(MessagesScreen.this, MessagesScreen.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(i);	
		

	}
	/**
	 * Same progress-then-thread pattern, with the update-check message in the dialog.
	 */
	public void updateChecker() {
		showProgress(Messages.checkUpdatesMessage);
		new UpdateCheckThread(MessagesScreen.this).start();		
	}
	

}
