/*
 * Pages through a fixed list of views and uses each View itself as the page key, so
 * isViewFromObject compares by identity. instantiateItem adds the view to the container, and
 * destroyItem removes that same view.
 */
package com.jaldano.avlpro.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jaldano.avlpro.R;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter
{
	List views;
	private String[] titles ;

	public ViewPagerAdapter(Context context,List views)
	{
		this(context, views, R.array.special_thanksArr);
	}

	ViewPagerAdapter(Context context, List views, int titlesId)
	{
		titles = context.getResources().getStringArray(titlesId);
		this.views = views;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) views.get(position));
	}

	@Override
	public int getCount()
	{
		return views.size();
	}
	
	@Override
	public CharSequence getPageTitle(int position)
	{
		// Titles repeat when there are more views than titles; with three titles, position 4 uses
		// title 1.
		return titles[position%titles.length];
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		container.addView((View) views.get(position),0);
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view==object;
	}

}
