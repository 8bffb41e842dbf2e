/*
 * Shows one received message in a dialog-like activity. onCreate reads the sender, date, body and
 * link from the launching intent's extras, splits any "|||F" tail off the body, and picks an
 * attachment icon from the link's MIME type. The reply button opens showReplyDialog, whose attach
 * button starts a file pick that comes back through onActivityResult. That callback leaves the
 * chosen file's type in attachmentType and its open stream in attachmentStream; a refused file
 * leaves neither, and each new reply popup starts with no type. sendReplyText and uploadReply
 * show the shared progress dialog before starting worker threads that hold a reference back to
 * this activity.
 */
package com.quamero.buzz.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.quamero.buzz.config.Messages;
import com.vimta.buzz.main.R;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageViewNAV extends Activity {

	TextView userSelection, messageBody;
	Intent intent;
	private TextView dateTime;
	private Button replyButton;
	String sender;
	private Button attachmentButton;

	private Button attachFileButton;
	String attachmentType;
	String response;
	private View.OnClickListener attachClickListener;
	com.quamero.buzz.utils.CommonUtils utils = new com.quamero.buzz.utils.CommonUtils();
	/**
	 * The string "NULL" means "no attachment". onCreate compares the "link" extra against it,
	 * ignoring case, to decide whether the attachment button is shown.
	 */
	String link = "NULL";
	double latitude = 0, longitude = 0;
	String body = "";
	/**
	 * Holds the text after the "|||F" marker in the body, or a single space when the body has no
	 * marker.
	 */
	String suffix = " ";

	/**
	 * Opened in onActivityResult for an accepted file; closed and cleared when the file is
	 * rejected or fails to load there, closed when a later pick replaces it, or closed and cleared
	 * once SendMessageThread has read it.
	 */
	InputStream attachmentStream = null;
	/**
	 * The picked file, Base64 encoded by SendMessageThread.
	 */
	String fileAttachment;

	
	/**
	 * Converts "dd/MM/yyyy hh:mm aa" text into "EEE, dd MMM yyyy hh:mm aa", adding the weekday and
	 * the month name. Any parse failure returns the input unchanged, so the date view still shows
	 * the raw text, and a null input comes back as null.
	 */
	private static String formatDateTime(String inputString) {
		SimpleDateFormat inputFormatter = new SimpleDateFormat(
				"dd/MM/yyyy hh:mm aa");
		try {
			Date date = inputFormatter.parse(inputString);
			SimpleDateFormat outputFormatter = new SimpleDateFormat(
					"EEE, dd MMM yyyy hh:mm aa");
			inputString = outputFormatter.format(date).toString();
		} catch (Exception e) {

		}
		return inputString;
	}
	
	/**
	 * Builds a reply popup with no title and a transparent background, and with no attachment type
	 * to match its "Attach File" label. Both button listeners receive this activity, and the OK
	 * listener also gets the message box and the dialog, so it can read the text and close the
	 * popup. attachFileButton is reassigned on every call, so
	 * onActivityResult relabels the button in the popup that is currently open. Because the dialog
	 * is not cancelable, the back key cannot close it, but a touch outside still can.
	 */
	public final void showReplyDialog() {
	
		final Dialog dialog = new Dialog(MessageViewNAV.this);
		attachmentType = null;
		// Hide the title bar
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = dialog.getWindow();
		window.getAttributes().windowAnimations = R.style.myanimdonestyle;

		// This is the same attributes object whose windowAnimations was just changed. Passing it
		// back through setAttributes is what applies that change to the window.
		android.view.WindowManager.LayoutParams wlp = window.getAttributes();

		window.setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));

		window.clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		window.setAttributes(wlp);

		dialog.setContentView(R.layout.reply_button_popup);

		Button dialogButtonOK = (Button) dialog.findViewById(R.id.dialogButtonOK);
		attachFileButton=(Button) dialog.findViewById(R.id.attachFile);
		final EditText statusMsg = (EditText) dialog.findViewById(R.id.message);
				
		attachFileButton.setOnClickListener(new AttachFileListener(MessageViewNAV.this));

		dialogButtonOK.setOnClickListener(new ReplyClickListener(MessageViewNAV.this,statusMsg,dialog));

		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}

	/**
	 * The progress indicator goes up before the thread starts. The dialog is handed to
	 * SendMessageThread together with the text.
	 */
	public final void sendReplyText(String message, Dialog customDialog) {
	
		utils.showProgress(MessageViewNAV.this,Messages.pleaseWaitMessage);
		new SendMessageThread(this,message,customDialog).start();
	}

	/**
	 * Follows the same pattern as sendReplyText: show progress first, then run LoginRequestThread
	 * against this activity.
	 */
	public final void uploadReply() {
		utils.showProgress(MessageViewNAV.this, Messages.pleaseWaitMessage);
		new com.quamero.buzz.main.LoginRequestThread(MessageViewNAV.this).start();
	}
	
	public void myCustomBack(View v)
	{
		finish();
	}
	/**
	 * Only request code 1 with RESULT_OK is handled as a file pick. A cancel or any other code
	 * clears attachmentType, so no stale type from an earlier pick survives.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	  
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
		    	try{
		        Uri currFile = data.getData();
		        attachmentType=new File(currFile.toString()).getPath();
		           int lastIndexOf= attachmentType.lastIndexOf("/");
				  if(lastIndexOf != -1) // If index found
			        {
			          String name= (String) attachmentType.substring(lastIndexOf+ 1);
			           int dotIndex = name.lastIndexOf(".");
			        
			          if (dotIndex == -1) {
			              // No extension in the path, fall back to the content resolver's type
			        	  attachmentType=null;
			        
			          } 
			        }
				  
		           // A null type or the literal text "null" both take the resolver branch.
		           if(!(attachmentType==null || attachmentType.equalsIgnoreCase("null")))
		           {
		    	 attachmentType= utils.getFileType(attachmentType );
		           }
		           else
		           {
		           attachmentType = getContentResolver().getType(currFile);
		           attachmentType= utils.getFileType(attachmentType );
		           }

		             
		      	  // A stream left from an earlier pick is closed before the new one replaces it.
		      	  if( attachmentStream!=null)
		      		  attachmentStream.close();
		      	  attachmentStream = getContentResolver().openInputStream(data.getData());
		      	  android.content.res.AssetFileDescriptor fileDescriptor = getContentResolver().openAssetFileDescriptor(data.getData(), "r");
		      	  long fileSize = fileDescriptor.getLength();
		      	  fileDescriptor.close();
					    // Files of more than 5242880 bytes are rejected,
					    // matching the "Max Size 5MB" toast. Both rejection branches clear
					    // attachmentType and close and clear the stream.
					    if( fileSize>5242880)
					    {
					    	utils.showToastOnUiThread(MessageViewNAV.this,"Max Size 5MB");
					    	 attachmentType = null;
					    	 if(  attachmentStream!=null)
					    	 attachmentStream.close();
					    	 attachmentStream = null;
					    }
					    else if(attachmentType.equalsIgnoreCase("NA"))
		    		  {
		    			 utils.showToastOnUiThread(MessageViewNAV.this,"Not supported Format");
					    	 attachmentType = null;
		    			 if( attachmentStream!=null)
		    				  attachmentStream.close();
		    			 attachmentStream = null;
		    		  }
					    else
						    {
		    	      // On success the popup's attach button shows the resolved type as a
		    	      // confirmation.
		    	      attachFileButton.setText("Attached: "+attachmentType);
						    }
		    	}catch(Exception e)
		    	{  
		    		  attachmentType = null;
		    		  // A stream opened before the failure is closed and cleared too.
		    		  try { if( attachmentStream!=null) attachmentStream.close(); } catch(Exception closeFailure) {}
		    		  attachmentStream = null;
		    		 utils.showToastOnUiThread( MessageViewNAV.this, "Unbale to load the file"); 
		    	}
		    }
		    else
		    {
		    	attachmentType = null;
		    }
		   
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content view is set, which is why it comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		// Installs CrashHandler as the default handler for uncaught exceptions on every thread in
		// the process.
		Thread.setDefaultUncaughtExceptionHandler(
                 new com.quamero.buzz.exception.CrashHandler(MessageViewNAV.this));

		setContentView(R.layout.ind_msg_body);
		Window window = this.getWindow(); 
		window.getAttributes().windowAnimations = R.style.Animatiostyle;

		intent = getIntent();

		userSelection = (TextView) findViewById(R.id.userselection);
		messageBody = (TextView) findViewById(R.id.messagebody);
		messageBody.setMovementMethod(new ScrollingMovementMethod());
		dateTime = (TextView) findViewById(R.id.datetime);
		
		dateTime.setText(formatDateTime(intent.getExtras()
				.getString("date")));
		userSelection.setText(intent.getExtras().getString("from"));
		
		body = intent.getExtras().getString("messgaebody");
   	    // Splits the body at the marker. For "Hello|||Fabc", indexFile is 5, the suffix starts at
   	    // 5+4=9 and is "abc", and the body becomes "Hello".
   	    int indexFile = body.indexOf("|||F");
   	    if( indexFile!= -1)
   	    {
   	    	suffix =   body.substring(indexFile+4, body
					.length());
   	    	body =   body.substring(0, indexFile);
   	    }
		// The leading spaces indent the first line of the message text.
		messageBody.setText("              "
				+ body);
		
		try
		{
		// Checks the first two characters of the original extra, not the trimmed body. If they are
		// not ASCII, the text is enlarged to 18. A body shorter than two characters throws, and
		// the exception is swallowed, leaving the default size.
		if(!utils.isAscii(intent.getExtras().getString("messgaebody").substring(0, 2)))
		{
			messageBody.setTextSize(18);
		}
		}catch(Exception e)
		{
			
		}

		attachmentButton = (Button) findViewById(R.id.attachment);

		replyButton = (Button) findViewById(R.id.replybutton);
		replyButton.setOnClickListener(new ReplyButtonListener(MessageViewNAV.this));
		
		
		
		link = intent.getExtras().getString("link");
		com.quamero.buzz.config.AppConfig.vibrator = (android.os.Vibrator) getSystemService(VIBRATOR_SERVICE);
		attachClickListener = new AttachButtonListener(MessageViewNAV.this);
		attachmentButton.setOnClickListener(attachClickListener);
		
		
		
	        //Handle banner show   
	        AdView adView = new AdView(this);
	        adView.setAdUnitId("YOUR_MESSAGE_VIEW_AD_UNIT_ID");
	        adView.setAdSize(AdSize.SMART_BANNER);
	        LinearLayout layout = (LinearLayout)findViewById(R.id.slider);
	        layout.addView(adView);
	        
		    // Start loading the ad
	        adView.loadAd(new AdRequest.Builder().build());  

		if (!link.equalsIgnoreCase("NULL")) {

			attachmentButton.setVisibility(Button.VISIBLE);
			
			String fileName=utils.getFileName(link);
			String fileType=utils.resolveMimeType(fileName);
			if(fileType.equalsIgnoreCase("image/*"))
			{
				utils.setButtonDrawable(attachmentButton, "RIGHT", R.drawable.ic_ic_image_attach);
				
			}
			else if(fileType.equalsIgnoreCase("video/*"))
			{
				utils.setButtonDrawable(attachmentButton, "RIGHT", R.drawable.ic_ic_video_attach);
			}
			else if(fileType.equalsIgnoreCase("audio/*"))
			{
				utils.setButtonDrawable(attachmentButton, "RIGHT", R.drawable.ic_ic_audio_attach);
			}
			else  if(fileType.equalsIgnoreCase("application/*"))
			{
				if(fileName.endsWith("doc") || fileName.endsWith("docx"))
				{
					utils.setButtonDrawable(attachmentButton, "RIGHT", R.drawable.ic_mydoc);
				}
				else if(fileName.endsWith("xls") || fileName.endsWith("xlsx"))
				{
					utils.setButtonDrawable(attachmentButton, "RIGHT", R.drawable.ic_myexcel);
				}
				else if(fileName.endsWith("ppt") || fileName.endsWith("pptx"))
				{
					utils.setButtonDrawable(attachmentButton, "RIGHT", R.drawable.ic_myppt);
				}
				else if(fileName.endsWith("pdf"))
				{
					utils.setButtonDrawable(attachmentButton, "RIGHT", R.drawable.ic_mypdf);
				}
				else
					
					utils.setButtonDrawable(attachmentButton, "RIGHT", R.drawable.ic_ic_docfiles);
			}
			else
			  utils.setButtonDrawable(attachmentButton, "LEFT", R.drawable.ic_attachment);
		} else {
			// With no link the button is removed from the layout entirely, not just hidden.
			attachmentButton.setVisibility(Button.GONE);

		}

	}

	
	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onResume() {
		
		super.onResume();

	}

	/**
	 * On a finger-up event outside the hit rectangle of the window's decor view, the activity
	 * finishes and the event is consumed, so the screen behaves like a dismissible dialog. All
	 * other events go to the default handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    if (event.getAction() == MotionEvent.ACTION_UP) {
	        Rect dialogBounds = new Rect(0,0,0,0);
	        getWindow().getDecorView().getHitRect(dialogBounds);
	        if (!dialogBounds.contains((int) event.getX(), (int) event.getY())) {     // Tapped outside so we finish the activity
	            finish();
	            return true;

	        }
	    }
	    return super.onTouchEvent(event);
	}
}
