/*
 * Drives the help pager and the About screens in Robolectric. clickButton walks the window's view
 * tree depth first and clicks a button whose text equals the label; MenuJobsTest imports it for
 * its own screens. The help test drags the pager by one page and checks that the indicator dot
 * moves only once the drag ends. The about test reads the settings page's About dialog, then
 * checks the version text and Back button of AboutActivity.
 */
package com.quamero.buzz.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.main.AboutActivity;
import com.quamero.buzz.main.HelpActivity;
import com.quamero.buzz.main.SBUZZSettingsPage;
import com.quamero.buzz.utils.CirclePageIndicator;
import com.vimta.buzz.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HelpAndAboutTest {

	/** Clicks the button with the given label, as the settings page shows it. */
	static void clickButton(Activity activity, String label) {
		assertTrue("no button " + label, clickIn(activity.getWindow().getDecorView(), label));
	}

	private static boolean clickIn(View view, String label) {
		if (view instanceof Button && label.equals(((Button) view).getText().toString())) {
			// A label match returns what performClick returns, so a matching button with no click
			// listener gives false and the parent's loop goes on to later siblings.
			return view.performClick();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (clickIn(((ViewGroup) view).getChildAt(i), label)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the index of the single selected dot, or -1 if none is selected; a second selected
	 * dot fails at once.
	 */
	private static int selectedDot(CirclePageIndicator indicator) {
		int selected = -1;
		for (int i = 0; i < indicator.getChildCount(); i++) {
			if (indicator.getChildAt(i).isSelected()) {
				assertEquals("one dot only", -1, selected);
				selected = i;
			}
		}
		return selected;
	}

	@Test
	public void helpIndicatorFollowsASwipe() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		ViewPager pager = (ViewPager) help.findViewById(R.id.myviewpager);
		CirclePageIndicator indicator = (CirclePageIndicator) help.findViewById(R.id.indicator);
		assertEquals(6, indicator.getChildCount());
		assertEquals(0, selectedDot(indicator));

		// Measuring and laying out at 480 by 640 gives the pager a page width, which the fake drag
		// needs to turn pixel offsets into a page change.
		pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 480, 640);
		assertTrue(pager.beginFakeDrag());
		// Moves the content 300 pixels left, past half of the 480-pixel page, so ending the drag
		// settles on page 1.
		pager.fakeDragBy(-300);
		// snap: the dot stays until the page is settled
		assertEquals(0, selectedDot(indicator));
		pager.endFakeDrag();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, selectedDot(indicator));
	}

	@Test
	public void aboutShowsTheAppInfoAndTheVersionScreenItsVersion() {
		// The About dialog ends with this cached user name after "Client ID:", so it is set before
		// the settings page is built.
		AppConfig.cachedUserName = "9876543210";
		SBUZZSettingsPage page = Robolectric.buildActivity(SBUZZSettingsPage.class).setup().get();
		clickButton(page, "About");
		String text = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString();
		assertTrue(text, text.startsWith("Northwind 2.8.3"));
		assertTrue(text, text.endsWith("Client ID:9876543210"));

		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("Version 2.8.3", ((TextView) about.findViewById(R.id.version)).getText().toString());
		clickButton(about, "Back");
		assertTrue(about.isFinishing());
	}
}
