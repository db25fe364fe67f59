/*
 * Screen that shows the plugin lists in a ViewPager with a tab indicator, under a custom title
 * bar. onCreate clears the plugin_need_update flag in the setting preferences and builds the
 * pager. onIndex refreshes both list pages so the tabs show current data.
 */
package com.jaldano.avlpro.plugs.view;

import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldano.avlpro.AvlFragmentActivity;
import com.jaldano.avlpro.R;
import com.jaldano.widget.TabPageIndicator;

public class PluginManagementActivty extends AvlFragmentActivity implements
		View.OnClickListener {

	PluginPagerAdapter pagerAdapter;

	@Override
	public void onIndex(int index) {
		super.onIndex(index);
		// Only on API levels above 16; on older versions the pages are not refreshed here.
		if (Build.VERSION.SDK_INT > 16) {
			if (pagerAdapter != null) {
				PluginListFragment newFragment = null;
				PluginListFragment installedFragment = null;
				// Indexes 0 and 1 are the two pages. Either may be null if it has not been created
				// yet.
				newFragment = pagerAdapter.getFragment(0);
				installedFragment = pagerAdapter.getFragment(1);
				if (newFragment != null)
					newFragment.refresh();
				if (installedFragment != null)
					installedFragment.refresh();
				// Called after both refreshes so the pager rebuilds with the updated pages.
				pagerAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Both the back image and the title text close the screen.
		case R.id.title_img:
		case R.id.title_text:
			finish();
			break;
		default:
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView, because Android rejects window features
		// requested after the content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_for_plugin_management);
		Editor editor = getSharedPreferences("setting",
				MODE_PRIVATE).edit();
		// commit writes synchronously, so the flag is already false when the rest of onCreate
		// runs.
		editor.putBoolean("plugin_need_update", false);
		editor.commit();
		
		// Applied after setContentView so that the custom title layout replaces the default title.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.activity_base_title);

		ImageView back_iv = (ImageView) findViewById(R.id.title_img);
		TextView top_tv = (TextView) findViewById(R.id.title_text);

		top_tv.setOnClickListener(this);
		back_iv.setOnClickListener(this);

		top_tv.setText(getString(R.string.ps_title_bar));
		// Kept in a field so onIndex can reach the pages.
		pagerAdapter = new PluginPagerAdapter(getSupportFragmentManager(), this);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
