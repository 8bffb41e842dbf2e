/*
 * Stand-in for Google Mobile Ads (an ad service not served here): the banner sizes the screens
 * name. a is the plain banner, g the smart banner.
 */
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize a = new AdSize();
	public static final AdSize g = new AdSize();
}
