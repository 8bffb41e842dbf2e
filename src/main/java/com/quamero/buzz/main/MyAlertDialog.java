/*
 * Shows one incoming message as a dialog-styled screen: the sender, the body, an optional
 * attachment button, two action buttons and a banner ad, all filled from the launching intent's
 * extras "from", "messgaebody" and "link". onCreate builds the views only once. Later intents that
 * reach the running instance go through onNewIntent, which leaves the views as they are and
 * appends an encoded record to the messages vector. The click listeners are each given this
 * activity, so they can reach its fields, such as link and messages.
 */
package com.quamero.buzz.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.quamero.buzz.exception.CrashHandler;
import com.quamero.buzz.utils.CommonUtils;
import com.vimta.buzz.main.R;

import java.util.Enumeration;
import java.util.Vector;

public class MyAlertDialog extends Activity
{
	TextView fromView = null;
	TextView messageView = null;
	Button okButton = null;
	Button readButton = null;
	CommonUtils utils = new CommonUtils();
	Intent intent;
	/**
	 * Each element is a String of the form from|||body$|$link, built in onNewIntent; this class
	 * only ever appends to it.
	 */
	Vector messages=new Vector();
	Button attachmentButton=null;
	View.OnClickListener attachmentListener=null;
	/**
	 * The text "NULL", compared ignoring case, means there is no attachment; onCreate overwrites
	 * it with the "link" extra.
	 */
	String link="NULL";
    /**
     * The empty body swallows the back key, so the screen closes only through its buttons.
     */
    @Override
    public void onBackPressed()
    {
    	//To Disable Back Press of Mobile.
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// requestWindowFeature has to run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Makes CrashHandler the process-wide default handler for uncaught exceptions on every
		// thread that has no handler of its own.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		setContentView(R.layout.mydialog);
		getWindow().getAttributes().windowAnimations = R.style.Alertstyle;
		Window window = getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setAttributes(wlp);
		Typeface titleTypeFace=Typeface.createFromAsset(getAssets(), "fonts/titlefont.ttf");
		intent=getIntent();
		fromView=(TextView)findViewById(R.id.from);
		fromView.setTypeface(titleTypeFace);
		messageView=(TextView)findViewById(R.id.message);
		messageView.setMovementMethod(new ScrollingMovementMethod());
		fromView.setText(intent.getExtras().getString("from"));
		String messageBody=intent.getExtras().getString("messgaebody");
    	// Everything from the first "|||F" onward is hidden; for example "Hi|||Fabc" is shown as
    	// "Hi". An index of -1 keeps the whole body.
    	int nonReadableCharCutOffIndex=messageBody.indexOf("|||F");
    	if(nonReadableCharCutOffIndex!=-1)
    	{
    		messageBody=messageBody.substring(0,nonReadableCharCutOffIndex);
    	}
		messageView.setText(messageBody);
    	try
    	{
	    	//Set font size for non-ASCII messages.
			boolean isAscii=utils.isAscii(intent.getExtras().getString("messgaebody").substring(0, 1));
	        if(!isAscii)
	        {
	        	messageView.setTextSize(20);
	        	messageView.setMaxLines(9);
	        }
    	}catch(Exception e){}
	        
    	attachmentButton=(Button)findViewById(R.id.attachment);
		link=intent.getExtras().getString("link");
		attachmentListener=new DownloadClickListener(this);
		attachmentButton.setOnClickListener(attachmentListener);
		// The "link" extra must be present; the sentinel "NULL" hides the button, and any other
		// value shows it with an icon chosen by file type.
		if(link.equalsIgnoreCase("NULL"))
			attachmentButton.setVisibility(View.GONE);
		else
		{
			attachmentButton.setVisibility(View.VISIBLE);
			String fileName=CommonUtils.getFileName(link);
			String mimeResolvedtype=utils.resolveMimeType(fileName);
			// resolveMimeType is expected to return one of these wildcard categories; any other
			// result falls through to the generic attachment icon.
			if(mimeResolvedtype.equalsIgnoreCase("image/*"))
			{
				CommonUtils.setButtonDrawable(attachmentButton, "LEFT", R.drawable.ic_image_attach);
				attachmentButton.setText("  (Click here to view attachment)");
			}
			else if(mimeResolvedtype.equalsIgnoreCase("video/*"))
			{
				CommonUtils.setButtonDrawable(attachmentButton, "LEFT", R.drawable.ic_video_attach);
				attachmentButton.setText("  (Click here to play video)");
			}
			else if(mimeResolvedtype.equalsIgnoreCase("audio/*"))
			{
				CommonUtils.setButtonDrawable(attachmentButton, "LEFT", R.drawable.ic_audio_attach);
				attachmentButton.setText("  (Click here to play audio)");
			}
			else if(mimeResolvedtype.equalsIgnoreCase("application/*"))
			{
				CommonUtils.setButtonDrawable(attachmentButton, "LEFT", R.drawable.ic_docfiles);
				attachmentButton.setText("  (Click here to Open doc)");
			}
			else
			{
				CommonUtils.setButtonDrawable(attachmentButton, "LEFT", R.drawable.ic_attachment);
				attachmentButton.setText("  (Click here for attachment)");
			}
		}
		okButton=(Button)findViewById(R.id.ok);
		okButton.setOnClickListener(new MessageNextClickListener(this));
		readButton=(Button)findViewById(R.id.read);
		readButton.setOnClickListener(new BackToMessagesClickListener(this));
		// The banner is built in code and appended to the slider container rather than declared in
		// the layout.
		AdView ad = new AdView(this);
		ad.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		ad.setAdSize(AdSize.BANNER);
		LinearLayout layout = (LinearLayout)findViewById(R.id.slider);
		layout.addView(ad);
		ad.loadAd(new AdRequest.Builder().build());
	}
	@Override
	protected void onNewIntent(Intent newIntent)
	{
		super.onNewIntent(newIntent);
        // setIntent makes later getIntent calls, including those made by the listeners, see the
        // newest extras, and the intent field is refreshed to match.
        setIntent(newIntent);
        intent=getIntent();
        CommonUtils.logDebug("----------------"+intent.getExtras().getString("messgaebody"));
        // Extras that are missing are concatenated as the text "null", so every record keeps both
        // separators.
        messages.addElement(""+intent.getExtras().getString("from")+"|||"+intent.getExtras().getString("messgaebody")+"$|$"+intent.getExtras().getString("link"));
        Enumeration messagesEnum=messages.elements();
        // The whole queue is logged after every append, not just the new record.
        while(messagesEnum.hasMoreElements())
        {
        	CommonUtils.logDebug((String)messagesEnum.nextElement());
        }
	}
}
