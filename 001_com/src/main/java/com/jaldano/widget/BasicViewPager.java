/*
 * A ViewPager whose swipe interception depends on static flags of AnalyzerResultFragment: it
 * intercepts as usual during the first load, or while the fragment is neither refreshed nor
 * reported, and otherwise lets touches pass to its children.
 */
package com.jaldano.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jaldano.plugin.analyzer.ui.AnalyzerResultFragment;

public class BasicViewPager extends ViewPager {

	public BasicViewPager(Context context) {
		super(context);
	}

	public BasicViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Since && binds tighter than ||, the first-load flag alone is enough to intercept, whatever
	 * the other two flags hold.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 中断事件
		if (!AnalyzerResultFragment.isRefreshed && !AnalyzerResultFragment.isReported || AnalyzerResultFragment.isFirstLoad) {
			return super.onInterceptTouchEvent(ev);
		}
		//不拦截
		return false;
	}

}
