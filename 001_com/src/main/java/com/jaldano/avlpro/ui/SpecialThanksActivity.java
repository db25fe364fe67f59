/*
 * Builds two list pages with this activity's inflater, users first and translators second. A
 * ViewPagerAdapter holds the pages, and a TabPageIndicator is tied to the pager, so the tabs
 * follow the pages' order. The ib_filepath view closes the screen.
 */
package com.jaldano.avlpro.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.jaldano.avlpro.AvlActivity;
import com.jaldano.avlpro.R;
import com.jaldano.widget.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Two pages under tabs: the users thanked (ThanksNameAdapter) and the translators
 * (ThanksListAdapter). The adapters inflate their rows with this screen's inflater.
 */
public class SpecialThanksActivity extends AvlActivity {
	/**
	 * Set before either adapter is constructed, so it is ready whenever they inflate rows.
	 */
	public LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_thanks);
		inflater = getLayoutInflater();
		// Inflated with no parent, because the pager adapter places the page.
		View userPage = inflater.inflate(R.layout.activity_special_thanks_user, null);
		((ListView) userPage.findViewById(R.id.thanks_list)).setAdapter(new ThanksNameAdapter(this));
		View translationPage = inflater.inflate(R.layout.activity_special_thanks_translation, null);
		((ListView) translationPage.findViewById(R.id.thanks_list)).setAdapter(new ThanksListAdapter(this));
		List<View> pages = new ArrayList<View>();
		pages.add(userPage);
		pages.add(translationPage);
		ViewPager pager = (ViewPager) findViewById(R.id.thanks_pager);
		pager.setAdapter(new ViewPagerAdapter(this, pages));
		((TabPageIndicator) findViewById(R.id.thanks_indicator)).setViewPager(pager);
		// ib_filepath acts as this screen's back control.
		findViewById(R.id.ib_filepath).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
