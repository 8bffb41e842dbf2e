/*
 * Gives the ViewPager page-change listener a name in this package without adding methods.
 */
package com.quamero.buzz.utils;

import android.support.v4.view.ViewPager;

public interface PagerPageListener extends ViewPager.OnPageChangeListener {

}
