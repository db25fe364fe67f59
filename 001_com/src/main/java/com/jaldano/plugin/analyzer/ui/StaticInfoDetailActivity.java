/*
 * Pages through the static-analysis groups that AppDetailPanel hands over. loadData takes the
 * ScanSummary list from IntentDataHolder and labels each html3 title with its group's result
 * count. initViews then builds one ListView per group and opens the pager at the intent's index.
 * Swipes and title-button taps both end in onPageSelected, which keeps index and the title bar in
 * step.
 */
package com.jaldano.plugin.analyzer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldano.avlpro.AvlActivity;
import com.jaldano.avlpro.R;
import com.jaldano.plugin.analyzer.result.ScanSummary;

import java.util.ArrayList;
import java.util.List;

/**
 * Same pager flow as ComponentDetailActivity, with titles from html3 and
 * StaticInfoListAdapter pages.
 */
public class StaticInfoDetailActivity extends AvlActivity implements OnPageChangeListener, OnClickListener {
	private TextView prevButton;
	private TextView titleView;
	private TextView nextButton;
	private ViewPager pager;

	private String titles[];

	/**
	 * Package-visible because StaticInfoPagerAdapter reads both through this activity; pages[i] is
	 * the list for items[i], and items' size is the page count.
	 */
	List pages;
	List items;

	/**
	 * Selected page, seeded from the "index" extra (default 0) and updated only by onPageSelected.
	 */
	private int index;

	private void loadData() {
		IntentDataHolder holder = IntentDataHolder.getInstance();

		this.items = (List) holder.take("data");
		if (items == null) {
			throw new IllegalArgumentException("analysis data required");
		}

		Intent intent = getIntent();
		index = intent.getIntExtra("index", 0);

		// Paired with groups by position, e.g. "X" with 3 results becomes "X(3)"; the array needs
		// at least one entry per group.
		titles = getResources().getStringArray(R.array.html3);
		int idx = 0;
		for (ScanSummary item : (List<ScanSummary>) items) {
			titles[idx] += ("(" + item.results.size() + ")");
			idx++;
		}
	}

	private void initViews() {

		prevButton = (TextView) findViewById(R.id.title_prev_button);
		prevButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title_text_view);
		titleView.setOnClickListener(this);
		nextButton = (TextView) findViewById(R.id.title_next_button);
		nextButton.setOnClickListener(this);
		pager = (ViewPager) findViewById(R.id.detail_view_pager);

		pages = new ArrayList();
		for (ScanSummary group : (List<ScanSummary>) items) {
			StaticInfoListAdapter adapter = new StaticInfoListAdapter(StaticInfoDetailActivity.this, group);
			ListView view = new ListView(this);
			view.setAdapter(adapter);
			pages.add(view);
		}
		pager.setAdapter(new StaticInfoPagerAdapter(this));
		pager.setOnPageChangeListener(this);
		pager.setCurrentItem(index);

		// Called directly so the bar is set even if selecting the starting page fires no callback.
		updateTitles();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_prev_button:
			// This local index shadows the field. The pager moves only within 0 through size minus
			// 1, and the field follows through onPageSelected.
			int index = this.index - 1;
			if (index < items.size() && index >= 0) {
				this.pager.setCurrentItem(index, true);
			}
			break;

		case R.id.title_next_button:
			index = this.index + 1;
			if (index < items.size()) {
				this.pager.setCurrentItem(index, true);
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.anti_app_details_detail_main);
		loadData();
		initViews();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		this.index = position;
		updateTitles();
	}

	private void updateTitles() {
		// Index 0 reads titles[1], so at least two titles are needed; the last page blanks the
		// next button instead.
		if (index == 0) {
			prevButton.setText("");
			titleView.setText(titles[index]);
			nextButton.setText(titles[index + 1]);
		} else if (index == titles.length - 1) {
			prevButton.setText(titles[index - 1]);
			titleView.setText(titles[index]);
			nextButton.setText("");
		} else {
			prevButton.setText(titles[index - 1]);
			titleView.setText(titles[index]);
			nextButton.setText(titles[index + 1]);
		}

	}

}
