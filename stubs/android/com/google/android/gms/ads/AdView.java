/*
 * Stand-in for Google Mobile Ads (an ad service not served here): a plain empty view that keeps
 * the screens' banner code working. It loads and shows no ad, so it lays out with no height.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	/** Loads nothing. */
	public void loadAd(AdRequest request) {
	}
}
