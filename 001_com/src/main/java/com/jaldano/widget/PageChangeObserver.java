/*
 * Marker type for ViewPager page-change listeners, adding no methods.
 */
package com.jaldano.widget;

import android.support.v4.view.ViewPager;

public interface PageChangeObserver extends ViewPager.OnPageChangeListener{

}
