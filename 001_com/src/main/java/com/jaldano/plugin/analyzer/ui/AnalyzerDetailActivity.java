/*
 * Loads the AppInfo from the intent, reads and splits the report once in onCreate, then builds a
 * tab pager. Its fragments get their page views from createPage and read the shared reports array.
 * Package sizes arrive later through AppStatsObserver, which calls refreshSizeInfo so the summary
 * page redraws. readReport runs before the pager is set up, since the pages read reports when they
 * build their views.
 */
package com.jaldano.plugin.analyzer.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.AppInfo;
import com.jaldano.plugin.analyzer.result.JsonParser;
import com.jaldano.util.AppUtils;
import com.jaldano.widget.TabPageIndicator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * The analysis result of one app. The extra "test" is a Bundle holding the AppInfo under "test";
 * the report is the file the analysis wrote, <storage>/avl/cache/<package>&<details[3]>. Its
 * sections reach the pages as {MAppInfo, MActivityInfo, MStaticAnalysis}, a missing one as null.
 * Pages, by AppInfoFragment position: 0 summary (AnalyzerResultFragment), 1 components and
 * permissions (AppDetailsPanel), 2 static analysis (AppDetailPanel), 3 intro web page, 4 flat list
 * (ListPanel).
 */
public class AnalyzerDetailActivity extends FragmentActivity implements View.OnClickListener {

	AppInfo appInfo;
	JSONObject[] reports;
	AnalyzerResultFragment summaryPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle data = getIntent().getBundleExtra("test");
		if (data != null) {
			// The bundle is unparcelled lazily, so the class loader must be set before
			// getParcelable to resolve AppInfo.
			data.setClassLoader(AppInfo.class.getClassLoader());
			appInfo = (AppInfo) data.getParcelable("test");
		}
		// Without an AppInfo, from a missing bundle or no parcelable under the key, the screen
		// closes before any layout is set.
		if (appInfo == null) {
			finish();
			return;
		}
		reports = readReport();
		setContentView(R.layout.activity_analysis_detail);
		findViewById(R.id.analyzer_detail_back).setOnClickListener(this);
		((TextView) findViewById(R.id.analyzer_detail_title)).setText(appInfo.getAppName());

		ViewPager pager = (ViewPager) findViewById(R.id.analyzer_detail_pager);
		pager.setAdapter(new PageAdapter(getSupportFragmentManager(),
				getResources().getStringArray(R.array.installInfo)));
		((TabPageIndicator) findViewById(R.id.analyzer_detail_indicator)).setViewPager(pager);

		// Package sizes come from a hidden platform call that newer platforms refuse.
		try {
			getPackageManager().getPackageSizeInfo(appInfo.getPackageName(), new AppStatsObserver(this));
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	/**
	 * Sections of the report file; each is null when the file or the section is missing.
	 */
	private JSONObject[] readReport() {
		JSONObject[] sections = new JSONObject[3];
		String root = AppUtils.getExternalStorageDirOrNull();
		String[] details = appInfo.getDetails();
		// details[3] is part of the file name, so fewer than four entries, like a missing storage
		// root, leaves all three sections null.
		if (root == null || details == null || details.length < 4) {
			return sections;
		}
		File file = new File(root + "/avl/cache/" + appInfo.getPackageName() + "&" + details[3]);
		// Any failure, such as a missing file or bad JSON, is swallowed; sections filled before
		// the failing step are kept, e.g. a throw in getActivityInfo leaves only sections[0] set.
		try {
			JsonParser parser = new JsonParser();
			JSONObject report = parser.parse(readText(file));
			sections[0] = parser.getAppInfo(report);
			sections[1] = parser.getActivityInfo(report);
			sections[2] = parser.getStaticAnalysis(report);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sections;
	}

	private static String readText(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at end of file, which ends the loop; the whole file is buffered
			// before decoding, so multi-byte UTF-8 characters split across reads stay intact.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * The view of a panel page, or null for the pages that AppInfoFragment builds itself.
	 */
	View createPage(int position) {
		View view;
		switch (position) {
		case 1:
			AppDetailsPanel components = new AppDetailsPanel(this, appInfo);
			view = components.createView();
			// Permissions are loaded into the panel before showData adds the report's sections.
			components.updateList(AppUtils.getPermissionDetails(this, appInfo.getPackageName()));
			components.showData(reports);
			return view;
		case 2:
			AppDetailPanel analysis = new AppDetailPanel(this, appInfo);
			view = analysis.createView();
			analysis.setData(reports);
			return view;
		case 4:
			ListPanel list = new ListPanel(this, appInfo);
			view = list.createView();
			list.showData(reports);
			return view;
		default:
			return null;
		}
	}

	/**
	 * Called by AppStatsObserver once the package sizes are in appInfo: the summary's install row
	 * shows them.
	 */
	void refreshSizeInfo() {
		// Either may still be null when the sizes arrive before the summary page or its adapter
		// exists.
		if (summaryPage != null && summaryPage.adapter != null) {
			summaryPage.adapter.notifyDataSetChanged();
		}
	}

	private class PageAdapter extends FragmentPagerAdapter {
		private final String[] titles;

		PageAdapter(FragmentManager fm, String[] titles) {
			super(fm);
			this.titles = titles;
		}

		@Override
		public Fragment getItem(int position) {
			AppInfoFragment page;
			// Only position 0 gets the summary subclass, kept in summaryPage for refreshSizeInfo;
			// each page learns its index through the "pos" argument.
			if (position == 0) {
				summaryPage = new AnalyzerResultFragment();
				page = summaryPage;
			} else {
				page = new AppInfoFragment();
			}
			Bundle args = new Bundle();
			args.putInt("pos", position);
			page.setArguments(args);
			return page;
		}

		@Override
		public int getCount() {
			// Tab count and titles both come from the installInfo string array.
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}
}
