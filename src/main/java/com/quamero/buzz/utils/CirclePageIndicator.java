package com.quamero.buzz.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots, one per page of a ViewPager; the dot of the current page is dark and moves once
 * a page is selected (snap, the one mode its caller sets).
 */
public class CirclePageIndicator extends LinearLayout implements PagerPageListener {

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void setViewPager(ViewPager viewPager) {
		removeAllViews();
		for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
			LayoutParams params = new LayoutParams(16, 16);
			params.setMargins(6, 6, 6, 6);
			addView(new View(getContext()), params);
		}
		viewPager.setOnPageChangeListener(this);
		showPage(viewPager.getCurrentItem());
	}

	public void setSnap(boolean snap) {
	}

	private void showPage(int page) {
		for (int i = 0; i < getChildCount(); i++) {
			GradientDrawable circle = new GradientDrawable();
			circle.setShape(GradientDrawable.OVAL);
			circle.setColor(i == page ? Color.DKGRAY : Color.LTGRAY);
			getChildAt(i).setBackgroundDrawable(circle);
			getChildAt(i).setSelected(i == page);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		showPage(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
