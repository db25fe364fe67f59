/*
 * Serves a fixed list of fragments to a view pager by index and gives every page the same dot
 * drawable as its indicator icon.
 */
package com.jaldano.avlpro.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jaldano.avlpro.R;
import com.jaldano.widget.PageIconProvider;

import java.util.List;

class FragmentPageAdapter extends FragmentPagerAdapter implements PageIconProvider
{

	/**
	 * Every element must be a Fragment, because getItem casts each one on read.
	 */
	private List fragments;

	@Override
	public int getPageIcon(int index)
	{
		return R.drawable.home_page_dot;
	}

	@Override
	public int getCount()
	{
		return this.fragments.size();
	}

	@Override
	public Fragment getItem(int index)
	{
		return (Fragment) this.fragments.get(index);
	}

	public FragmentPageAdapter(List fragments, FragmentManager fm)
	{
		super(fm);
		this.fragments= fragments;
	}
	
}
