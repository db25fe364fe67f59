/*
 * Shows analysis results as ViewPager pages, one ListView per ScanSummary group, under a title bar
 * naming the current page and its neighbours. onCreate runs loadData first, which takes the groups
 * and the permission metadata from IntentDataHolder and appends each group's result count to its
 * title. initViews then builds the pages and starts at the intent's index. Swipes and the prev and
 * next title buttons both end in onPageSelected, which stores the index and refreshes the bar.
 * createItemView and its builders make one row view per AnalysisItem, choosing a builder by
 * section type and reading fields from ArrayValueItem.
 */
package com.jaldano.plugin.analyzer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldano.avlpro.AvlActivity;
import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.LabelResolver;
import com.jaldano.plugin.analyzer.result.AnalysisItem;
import com.jaldano.plugin.analyzer.result.AppMeta;
import com.jaldano.plugin.analyzer.result.ArrayValueItem;
import com.jaldano.plugin.analyzer.result.ScanSummary;
import com.jaldano.util.SpecialFirstComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ComponentDetailActivity extends AvlActivity implements OnPageChangeListener, OnClickListener {
	private ViewPager pager;
	private TextView prevButton;
	private TextView titleView;
	private TextView nextButton;

	/**
	 * Titles from the html2 array, each suffixed with its group's result count; position i belongs
	 * to group i.
	 */
	private String titles[];

	/**
	 * Built in initViews, one ListView per group in the same order as items.
	 */
	List pages;
	/**
	 * The ScanSummary groups taken from the holder under "data"; loadData refuses to continue
	 * without them.
	 */
	List items;
	/**
	 * AppMeta entries taken under "permission"; may be null, and then permission rows get no
	 * description text.
	 */
	private List permissions;

	/**
	 * Selected page, seeded from the "index" extra (default 0) and kept current by onPageSelected.
	 */
	private int index;

	// Builds the row view for the given section type.
	View createItemView(int type, AnalysisItem item) {

		View view = null;
		// Types 0 to 4 select the package, lines, data, permission and file-type builders; any
		// other type returns null, so a caller must cope with no view.
		switch (type) {
		case 0:
			view = createPackageView(item);
			break;

		case 1:
			view = createLinesView(item);
			break;

		case 2:
			view = createDataView(item);
			break;

		case 3:
			view = createPermissionView(item);
			break;

		case 4:
			view = createFileTypeView(item);
			break;

		default:
			break;
		}

		return view;
	}

	/**
	 * Code 1 marks a dangerous permission: orange text, with the title and risk label shown. Any
	 * other code is grey and hides them. The body shows the description lookupValue finds for
	 * entry.key, which may be null.
	 */
	private View createPermissionView(AnalysisItem item) {
		View view = LayoutInflater.from(this).inflate(R.layout.anti_app_details_detail_entry_item, null);

		TextView topView = (TextView) view.findViewById(R.id.item_top);
		TextView riskView = (TextView) view.findViewById(R.id.item_risk);
		TextView headerView = (TextView) view.findViewById(R.id.item_header);
		TextView contentView = (TextView) view.findViewById(R.id.item_title);
		TextView bodyLabelView = (TextView) view.findViewById(R.id.item_body_label);
		TextView bodyView = (TextView) view.findViewById(R.id.item_body);

		ArrayValueItem entry = (ArrayValueItem) item;
		headerView.setText(getString(R.string.security_risk));
		contentView.setText(getString(R.string.permission_string_item_content));
		bodyLabelView.setText(getString(R.string.permission_string_required));
		bodyLabelView.setVisibility(View.VISIBLE);
		bodyView.setVisibility(View.VISIBLE);
		if (entry.code == 1) {
			topView.setTextColor(0xffffa201);
			riskView.setTextColor(0xffffa201);
			bodyView.setTextColor(0xffffa201);
			headerView.setTextColor(0xffffa201);
			contentView.setTextColor(0xffffa201);
			bodyLabelView.setTextColor(0xffffa201);
			contentView.setVisibility(View.VISIBLE);
			riskView.setVisibility(View.VISIBLE);
		} else {
			headerView.setTextColor(0xff646a72);
			riskView.setTextColor(0xff646a72);
			bodyView.setTextColor(0xff646a72);
			topView.setTextColor(0xff646a72);
			contentView.setTextColor(0xff646a72);
			bodyLabelView.setTextColor(0xff646a72);
			contentView.setVisibility(View.GONE);
			riskView.setVisibility(View.GONE);

		}
		topView.setText(entry.key);
		riskView.setText(entry.code == 1 ? getString(R.string.permission_string_dangerous_permission1) : "");
		// Without a permission list the body keeps its layout text, although the body views were
		// made visible above.
		if (permissions != null) {
			bodyView.setText(lookupValue(permissions, entry.key));
		}
		return view;
	}

	/**
	 * Lists one resolved label per value beneath the key. With null or empty values the risk view
	 * is still shown, carrying whatever text the layout gives it.
	 */
	private View createDataView(AnalysisItem item) {
		View view = LayoutInflater.from(this).inflate(R.layout.anti_app_details_detail_entry_item, null);

		TextView headerView = (TextView) view.findViewById(R.id.item_top);
		TextView riskView = (TextView) view.findViewById(R.id.item_risk);

		ArrayValueItem entry = (ArrayValueItem) item;
		headerView.setText(entry.key);
		if (entry.values == null) {
			riskView.setVisibility(View.VISIBLE);
		} else if (entry.values.length == 0) {
			riskView.setVisibility(View.VISIBLE);
		} else {
			LabelResolver permissionLabel = new LabelResolver(this);
			int length = entry.values.length;
			String content = "";
			int count = 0;
			System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
			// Sorts the entry's own array in place with SpecialFirstComparator over the label
			// resolver, so the entry stays reordered for any later view built from it.
			Arrays.sort(entry.values, new SpecialFirstComparator(permissionLabel));
			for (; count < length; count++) {
				// A value equal to the last one gets no trailing newline. For sorted [a, b] the
				// text is label(a), a newline, then label(b). For [a, b, b] both copies of b are
				// appended with no newline between them.
				if (entry.values[count].equals(entry.values[length - 1])) {
					content += permissionLabel.getLabel(entry.values[count]);
				} else {

					content += ((permissionLabel.getLabel(entry.values[count])) + "\n");
				}
			}
			permissionLabel.close();
			riskView.setVisibility(View.VISIBLE);
			riskView.setText(content);
		}

		return view;
	}

	/**
	 * Styles a file row by its summary, which must not be null since startsWith is called on it. A
	 * summary starting with vir_elf, or equal to vir_apk, marks a threat and keeps the title and
	 * risk views visible. vir_dex and vir_gz are not threats and hide those views. Any other
	 * summary keeps the layout's colours and visibility, with threat false and a null file type.
	 */
	private View createFileTypeView(AnalysisItem item) {
		View view = LayoutInflater.from(this).inflate(R.layout.anti_app_details_detail_entry_item, null);

		TextView topView = (TextView) view.findViewById(R.id.item_top);
		TextView riskView = (TextView) view.findViewById(R.id.item_risk);
		TextView headerView = (TextView) view.findViewById(R.id.item_header);
		TextView contentView = (TextView) view.findViewById(R.id.item_title);
		TextView bodyLabelView = (TextView) view.findViewById(R.id.item_body_label);
		TextView bodyView = (TextView) view.findViewById(R.id.item_body);

		boolean threat = false;
		String fileType = null;
		ArrayValueItem entry = (ArrayValueItem) item;
		if (entry.summary.startsWith("vir_elf")) {
			topView.setTextColor(0xffdb3235);
			riskView.setTextColor(0xffdb3235);
			bodyView.setTextColor(0xffdb3235);
			headerView.setTextColor(0xffdb3235);
			contentView.setTextColor(0xffdb3235);
			bodyLabelView.setTextColor(0xffdb3235);
			contentView.setVisibility(View.VISIBLE);
			riskView.setVisibility(View.VISIBLE);
			threat = true;
			fileType = "ELF";
		} else if (entry.summary.equals("vir_apk")) {
			topView.setTextColor(0xffdb3235);
			riskView.setTextColor(0xffdb3235);
			bodyView.setTextColor(0xffdb3235);
			headerView.setTextColor(0xffdb3235);
			contentView.setTextColor(0xffdb3235);
			bodyLabelView.setTextColor(0xffdb3235);
			contentView.setVisibility(View.VISIBLE);
			riskView.setVisibility(View.VISIBLE);
			threat = true;
			fileType = "apk";
		} else if (entry.summary.equals("vir_dex")) {
			topView.setTextColor(0xff646a72);
			riskView.setTextColor(0xff646a72);
			bodyView.setTextColor(0xff646a72);
			headerView.setTextColor(0xff646a72);
			contentView.setTextColor(0xff646a72);
			bodyLabelView.setTextColor(0xff646a72);
			contentView.setVisibility(View.GONE);
			riskView.setVisibility(View.GONE);
			threat = false;
			fileType = "dex";
		} else if (entry.summary.equals("vir_gz")) {
			topView.setTextColor(0xff646a72);
			riskView.setTextColor(0xff646a72);
			bodyView.setTextColor(0xff646a72);
			headerView.setTextColor(0xff646a72);
			contentView.setTextColor(0xff646a72);
			bodyLabelView.setTextColor(0xff646a72);
			contentView.setVisibility(View.GONE);
			riskView.setVisibility(View.GONE);
			threat = false;
			fileType = "GZ";
		}
		bodyLabelView.setVisibility(View.VISIBLE);
		bodyView.setVisibility(View.VISIBLE);
		topView.setText(entry.key);
		// The risk view shows the flag as the text "true" or "false".
		riskView.setText(String.valueOf(threat));
		bodyView.setText(fileType);

		return view;
	}

	/**
	 * Shows the short class name, the row's summary and the entry's values in natural string
	 * order, one per line. The body and its label are hidden when there are no values.
	 */
	private View createLinesView(AnalysisItem item) {
		View view = LayoutInflater.from(this).inflate(R.layout.anti_app_details_detail_entry_item, null);

		TextView headerView = (TextView) view.findViewById(R.id.item_top);
		TextView riskView = (TextView) view.findViewById(R.id.item_risk);
		TextView contentView = (TextView) view.findViewById(R.id.item_title);
		TextView titleView = (TextView) view.findViewById(R.id.item_header);
		TextView bodyLabelView = (TextView) view.findViewById(R.id.item_body_label);
		TextView bodyView = (TextView) view.findViewById(R.id.item_body);

		ArrayValueItem entry = (ArrayValueItem) item;
		String className = entry.key;
		// Splits on literal dots and keeps the last piece, e.g. "com.a.Foo" gives "Foo" and a key
		// with no dot is kept whole. A key made only of dots splits to an empty array and leaves
		// shortName null.
		String[] temp = className.split("\\.");
		String shortName = null;
		if (temp != null && temp.length > 0) {
			shortName = temp[temp.length - 1];
		}

		titleView.setText(getResources().getString(R.string.block));
		headerView.setText(shortName);
		contentView.setText(getResources().getString(R.string.jumplines));
		riskView.setText(item.summary);
		if (entry.values == null) {
			bodyLabelView.setVisibility(View.GONE);
			bodyView.setVisibility(View.GONE);
		} else if (entry.values.length == 0) {
			bodyLabelView.setVisibility(View.GONE);
			bodyView.setVisibility(View.GONE);
		} else {
			int length = entry.values.length;
			String content = "";
			int count = 0;
			// Sorted in place, so the entry's array itself is reordered. The join below uses the
			// same last-value rule as createDataView.
			Arrays.sort(entry.values);
			for (; count < length; count++) {
				if (entry.values[count].equals(entry.values[length - 1])) {
					content += entry.values[count];
				} else {
					content += (entry.values[count]) + "\n";
				}
			}

			bodyLabelView.setVisibility(View.VISIBLE);
			bodyView.setVisibility(View.VISIBLE);
			bodyView.setText(content);
		}

		return view;
	}

	/**
	 * Uses the same short-name rule as createLinesView, with the class label, the full-name
	 * caption and the row's summary, and no body.
	 */
	private View createPackageView(AnalysisItem item) {
		View view = LayoutInflater.from(this).inflate(R.layout.anti_app_details_detail_entry_item, null);

		TextView headerView = (TextView) view.findViewById(R.id.item_top);
		TextView riskView = (TextView) view.findViewById(R.id.item_risk);
		TextView titleView = (TextView) view.findViewById(R.id.item_header);
		TextView contentView = (TextView) view.findViewById(R.id.item_title);

		ArrayValueItem entry = (ArrayValueItem) item;
		String className = entry.key;
		String[] temp = className.split("\\.");
		String shortName = null;
		if (temp != null && temp.length > 0) {
			shortName = temp[temp.length - 1];
		}

		titleView.setText(getResources().getString(R.string.class_string));
		headerView.setText(shortName);
		contentView.setText(getResources().getString(R.string.full_name));
		riskView.setText(item.summary);

		return view;
	}

	private void initViews() {

		prevButton = (TextView) findViewById(R.id.title_prev_button);
		prevButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title_text_view);
		titleView.setOnClickListener(this);
		nextButton = (TextView) findViewById(R.id.title_next_button);
		nextButton.setOnClickListener(this);
		pager = (ViewPager) findViewById(R.id.detail_view_pager);

		// Every page is created up front in items order, so page i always shows group i.
		pages = new ArrayList();
		for (ScanSummary group : (List<ScanSummary>) items) {
			ComponentListAdapter adapter = new ComponentListAdapter(ComponentDetailActivity.this, group);
			ListView view = new ListView(this);
			view.setAdapter(adapter);
			pages.add(view);
		}
		pager.setAdapter(new ComponentPagerAdapter(this));
		pager.setOnPageChangeListener(this);
		// updateTitles is called directly after this, so the bar is filled even if no
		// page-selected callback fires for the starting page.
		pager.setCurrentItem(index);

		updateTitles();
	}

	private void loadData() {
		IntentDataHolder holder = IntentDataHolder.getInstance();

		// permissions may be absent; items may not, and without them the activity stops in
		// onCreate with IllegalArgumentException.
		this.permissions = (List) holder.take("permission");
		this.items = (List) holder.take("data");
		if (items == null) {
			throw new IllegalArgumentException("analysis data required");
		}

		Intent intent = getIntent();
		index = intent.getIntExtra("index", 0);

		// Titles pair with groups by position. Group i appends its result count to title i, so "X"
		// with 3 results becomes "X(3)". The array needs at least one entry per group.
		titles = getResources().getStringArray(R.array.html2);
		int idx = 0;
		for (ScanSummary item : (List<ScanSummary>) items) {
			titles[idx] += ("(" + item.results.size() + ")");
			idx++;
		}
	}

	/**
	 * Linear scan that keeps the description of the last AppMeta whose name equals key. Returns
	 * null for a null list or no match, and every element must be an AppMeta.
	 */
	public String lookupValue(List list, String key) {
		String value = null;
		if (list != null) {
			int length = list.size();
			for (int i = 0; i < length; i++) {
				value = ((AppMeta) list.get(i)).getName().equals(key) ? ((AppMeta) list.get(i)).getDescription() : value;
			}
		}

		return value;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_prev_button:
			// This local index shadows the field. Prev moves only to 0 through size minus 1, and
			// next only to below size. The field changes only when onPageSelected runs; taps on
			// the title fall through to default and do nothing.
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
		// Neighbour titles fill the prev and next buttons, blank at either end. With three titles
		// at index 1 the bar reads titles[0], titles[1], titles[2]. At index 0 it reads titles[1],
		// so at least two titles are needed.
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
