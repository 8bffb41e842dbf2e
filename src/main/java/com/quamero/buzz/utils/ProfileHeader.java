package com.quamero.buzz.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.vimta.buzz.main.R;

/**
 * The side menu of the messages screen: the profile header (avatar, user label, number, presence,
 * profile link) above the menu list, slid in from the left over the activity. The owning screen
 * fills the views of getMenuView; a touch outside the menu closes it.
 */
public final class ProfileHeader {
	private final Activity activity;
	private final PopupWindow drawer;

	public ProfileHeader(Activity activity) {
		this.activity = activity;
		View menuView = activity.getLayoutInflater().inflate(R.layout.profile_header, null);
		drawer = new PopupWindow(menuView, activity.getResources().getDisplayMetrics().widthPixels * 4 / 5,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		drawer.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		drawer.setOutsideTouchable(true);
		drawer.setAnimationStyle(R.style.Animatiostyle);
	}

	public final View getMenuView() {
		return drawer.getContentView();
	}

	public final void toggleMenu() {
		if (drawer.isShowing()) {
			close();
		} else {
			drawer.showAtLocation(activity.getWindow().getDecorView(), Gravity.LEFT | Gravity.TOP, 0, 0);
		}
	}

	public final void close() {
		drawer.dismiss();
	}
}
