package com.jaldano.avlpro.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jaldano.avlpro.R;
import com.jaldano.widget.OptionListView;

import java.util.List;

/**
 * The option pages of ModeSettingActivity (target, scan, output), titled from opt_title.
 */
public class ModeSettingPagerAdapter extends PagerAdapter
{
	private List views;
	private String[] titles;

	public ModeSettingPagerAdapter(List views, Context context)
	{
		titles = context.getResources().getStringArray(R.array.opt_title);
		this.views = views;
	}

	/**
	 * Each page's bitmask, in page order.
	 */
	public int[] getOptions()
	{
		int[] options = new int[views.size()];
		for (int i = 0; i < options.length; i++) {
			options[i] = getPage(i).getOptions();
		}
		return options;
	}

	public OptionListView getPage(int position)
	{
		return (OptionListView) views.get(position);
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
		return titles[position % titles.length];
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		container.addView((View) views.get(position), 0);
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}
}
