/*
 * setViewPager builds one weighted tab per pager page and listens to the pager, so the selected
 * tab follows the current page; a tap on a tab calls setCurrentItem. onMeasure bounds the tab
 * width before each measure pass. setViewPager must come after the pager has its adapter, and it
 * builds the tabs from the adapter's count at that moment.
 */
package com.jaldano.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A row of tabs over a ViewPager, one per page: the adapter's page title and, when the adapter
 * is a PageIconProvider, the page's icon above it. The current page's tab is selected; a tap on a
 * tab turns the pager to its page.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	private final LinearLayout tabLayout;
	private ViewPager viewPager;
	/**
	 * Widest a tab may be, read by TabIndicatorTitle; -1 leaves the tabs unbounded.
	 */
	int maxTabWidth;

	private final OnClickListener tabClickListener = new OnClickListener() {
		public void onClick(View view) {
			// Uses the tapped tab's own index. viewPager is set in setViewPager before any tab
			// exists.
			viewPager.setCurrentItem(((TabIndicatorTitle) view).getIndex());
		}
	};

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// An exact width stretches the tab row to fill it, so the weight-1 tabs share that width
		// evenly.
		setFillViewport(widthMode == MeasureSpec.EXACTLY);
		int childCount = tabLayout.getChildCount();
		if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// With three or more tabs each may take 40%, with two each takes half: 1000 px gives
			// 400 or 500. A single tab or an unspecified width leaves the tabs unbounded.
			maxTabWidth = childCount > 2 ? (int) (width * 0.4f) : width / 2;
		} else {
			maxTabWidth = -1;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		// Replaces any listener the pager had.
		pager.setOnPageChangeListener(this);
		tabLayout.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			TabIndicatorTitle tab = new TabIndicatorTitle(this, getContext());
			tab.index = i;
			tab.setFocusable(true);
			tab.setGravity(Gravity.CENTER);
			tab.setText(adapter.getPageTitle(i));
			if (adapter instanceof PageIconProvider) {
				tab.setCompoundDrawablesWithIntrinsicBounds(0, ((PageIconProvider) adapter).getPageIcon(i), 0, 0);
			}
			tab.setOnClickListener(tabClickListener);
			// Zero width with weight 1 splits the row evenly among the tabs.
			tabLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		// Marks the pager's current tab as selected right away, since no page-change event fires
		// for it.
		onPageSelected(pager.getCurrentItem());
		requestLayout();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			tabLayout.getChildAt(i).setSelected(i == position);
		}
	}
}
