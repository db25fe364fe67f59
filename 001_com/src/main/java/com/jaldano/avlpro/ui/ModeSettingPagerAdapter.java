package com.jaldano.avlpro.ui;

import android.content.Context;

import com.jaldano.avlpro.R;
import com.jaldano.widget.OptionListView;

import java.util.List;

/**
 * The option pages of ModeSettingActivity (target, scan, output), titled from opt_title.
 */
public class ModeSettingPagerAdapter extends ViewPagerAdapter
{
	public ModeSettingPagerAdapter(List views, Context context)
	{
		super(context, views, R.array.opt_title);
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
}
