/*
 * Feeds StaticInfoDetailActivity's prebuilt ListViews to its ViewPager. instantiateItem adds the
 * page at a position and returns the view itself as the key, which isViewFromObject matches by
 * identity; destroyItem removes it again.
 */
package com.jaldano.plugin.analyzer.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class StaticInfoPagerAdapter extends PagerAdapter {
	final StaticInfoDetailActivity activity;

	StaticInfoPagerAdapter(StaticInfoDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return activity.items.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = (View) activity.pages.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
