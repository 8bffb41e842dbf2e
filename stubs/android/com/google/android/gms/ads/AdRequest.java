/*
 * Stand-in for Google Mobile Ads (an ad service not served here): an empty ad request.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	public static final class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
