/*
 * Serves a fixed list of fragments to a ViewPager, one page per entry. Page titles cast each entry
 * to AppListFragment, so the list must hold only those, and the modulo keeps any position within
 * the list.
 */
package com.jaldano.plugin.analyzer.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class AppPagerAdapter extends FragmentPagerAdapter {
	private Context context;
	private List fragments;

	public AppPagerAdapter(Context context, FragmentManager fm, List fragments) {
		super(fm);
		this.context = context;
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return this.fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) this.fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		
		return ((AppListFragment) this.fragments.get(position % getCount())).getTitleWithCount();
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}
	
}
