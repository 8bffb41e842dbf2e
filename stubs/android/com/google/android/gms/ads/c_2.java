/*
 * Stand-in for Google Mobile Ads (an ad service not served here): the obfuscated request builder;
 * a() builds an empty ad request.
 */
package com.google.android.gms.ads;

public final class c_2 {

	public AdRequest a() {
		return new AdRequest();
	}
}
