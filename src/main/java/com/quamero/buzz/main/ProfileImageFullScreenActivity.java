/*
 * Shows a friend's profile picture, name and status in a transparent window pinned to the top of
 * the screen. The "RecipientId" extra is turned into a username by CommonUtils.getUsername, and
 * FriendsDao.getFriend looks it up locally. The Friend it returns carries the image bytes in
 * imgArr, the display name in name and the status text in statusMessage.
 */
package com.quamero.buzz.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quamero.buzz.dao.FriendsDao;
import com.quamero.buzz.exception.CrashHandler;
import com.quamero.buzz.model.Friend;
import com.quamero.buzz.utils.CircleImageView;
import com.quamero.buzz.utils.CommonUtils;
import com.vimta.buzz.main.R;

public class ProfileImageFullScreenActivity extends Activity
{
	String recipientId=null;
	CircleImageView profileImageView;
	private TextView nameView;
	private TextView statusView;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		Window window = getWindow();
		window.getAttributes().windowAnimations = R.style.Animationwindowsstyle;
		WindowManager.LayoutParams wlp = window.getAttributes();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    	// Clearing the dim flag keeps the screen behind fully visible, and the top gravity pins
    	// the window to the top edge.
    	window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    	wlp.gravity = Gravity.TOP;
		window.setAttributes(wlp);
		setContentView(R.layout.image_full_screen);
		profileImageView=(CircleImageView)findViewById(R.id.fullScreenImage);
		nameView=(TextView)findViewById(R.id.friend_name);
    	statusView=(TextView)findViewById(R.id.status_message);
		Intent intent=getIntent();
		// Without an intent, recipientId stays null and is still passed to getUsername.
		if(intent!=null)
		{
			recipientId=intent.getExtras().getString("RecipientId");
		}
		FriendsDao friendsDao=new FriendsDao(this);
		String username=CommonUtils.getUsername(recipientId);
		Friend friend=friendsDao.getFriend(username);
		// A null result means no stored friend; the else branch then shows the placeholder picture
		// and hides both text views.
		if(friend!=null)
		{
			// When there are no image bytes, the bundled default picture is shown instead.
			if(friend.imgArr!=null)
			{
				CommonUtils.setImageFromBytes(profileImageView, friend.imgArr);
			}
			else
				profileImageView.setImageResource(R.drawable.ic_profile_pic);
			Typeface titleTypeFace=Typeface.createFromAsset(getAssets(), "fonts/titlefont.ttf");
			nameView.setTypeface(titleTypeFace);
			nameView.setTextSize(35);
			// A null name or status leaves whatever text the layout already holds.
			if(friend.name!=null)
				nameView.setText(friend.name);
			if(friend.statusMessage!=null)
				statusView.setText(friend.statusMessage);
		}
		else
		{
			profileImageView.setImageResource(R.drawable.ic_profile_pic);
			nameView.setVisibility(View.GONE);
			statusView.setVisibility(View.GONE);
		}
	}
}
