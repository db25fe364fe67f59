/*
 * Builds the guide screen as a swipeable pager of three fragments, with a tab indicator bound to
 * the same pager.
 */
package com.jaldano.avlpro.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.jaldano.avlpro.AvlFragmentActivity;
import com.jaldano.avlpro.R;
import com.jaldano.widget.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends AvlFragmentActivity{
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		pager = (ViewPager)findViewById(R.id.guide_pager);
		InfoFragment infoFragment = new InfoFragment();
		PageFragment pageFragment = new PageFragment();
		FirstStartFragment firstFragment = new FirstStartFragment();
		// The list order is the page order: info first, then the page fragment, then the
		// first-start fragment.
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		fragmentList.add(infoFragment);
		fragmentList.add(pageFragment);
		fragmentList.add(firstFragment);
		FragmentPageAdapter adapter = new FragmentPageAdapter(fragmentList,getSupportFragmentManager());
		pager.setAdapter(adapter);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.guide_indicator);
		indicator.setViewPager(pager);
	}
}
