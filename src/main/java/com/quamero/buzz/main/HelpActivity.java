/*
 * Shows help pages from HelpPagerAdapter in a swipeable ViewPager, with a CirclePageIndicator
 * bound to that pager to mark the current page.
 */
package com.quamero.buzz.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.quamero.buzz.utils.CirclePageIndicator;
import com.vimta.buzz.main.R;

public class HelpActivity extends Activity {


	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_helpscreen);

		viewPager = (ViewPager) findViewById(R.id.myviewpager);
		HelpPagerAdapter adapter = new HelpPagerAdapter(this);
		viewPager.setAdapter(adapter);

		CirclePageIndicator titleIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		// The indicator must be bound after the pager has its adapter, so it knows how many pages
		// there are.
		titleIndicator.setViewPager(viewPager);
		titleIndicator.setSnap(true);
		
	}
}
