/*
 * Shows the analysis report for the app held by the host AnalyzerDetailActivity in an expandable
 * list, with two actions. One adds the app's package to a whitelist saved under "alarm_white" in
 * the application's object store. The other opens the report screen. onCreate must run before
 * onCreateView, because it takes appInfo and the reports from the host. The static flags are
 * shared by all instances: setupPage and onDestroy reset them, and isReLoad makes onResume repeat
 * the whitelist step.
 */
package com.jaldano.plugin.analyzer.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.jaldano.avlpro.AvlPro;
import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.AppInfo;
import com.jaldano.avlpro.ui.VirusReport;
import com.jaldano.plugin.analyzer.widget.AnalyzerResultList;
import com.jaldano.plugin.analyzer.widget.ResultExpandableAdapter;
import com.jaldano.plugin.analyzer.widget.Side;
import com.jaldano.plugin.analyzer.widget.SideListener;
import com.jaldano.util.ServiceStarter;

import java.util.ArrayList;
import java.util.List;

public class AnalyzerResultFragment extends AppInfoFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		ExpandableListView.OnGroupExpandListener, SideListener {
	AnalyzerDetailActivity detailActivity;
	AppInfo appInfo;
	ResultExpandableAdapter adapter;
	AnalyzerResultList resultList;
	View headerView;
	/**
	 * Static, so these flags outlive any one fragment; onDestroy restores their starting values.
	 */
	public static boolean isRefreshed = false, isReported = false;
	public static boolean isFirstLoad = true;
	public static boolean isReLoad = false;

	/**
	 * Clears the refresh and report flags and removes the header view from the list when one is
	 * set.
	 */
	public void setupPage() {
		isRefreshed = false;
		isReported = false;
		if (headerView != null) {
			resultList.removeHeaderView(headerView);
		}
	}

	/**
	 * A side selection does the same as the add-to-whitelist button.
	 */
	@Override
	public void onSideSelected(Side side, int button) {
		setupPage();
		addToWhiteList();

	}

	/**
	 * Reads the stored list, appends the package only if absent, and writes back only when it
	 * changed; with no stored list a new one-element list is saved. A null appInfo does nothing.
	 */
	public void addToWhiteList() {
		AvlPro app = (AvlPro) getActivity().getApplication();
		@SuppressWarnings("unchecked")
		List<String> alarmWhitelist = (List<String>) app.readObject("alarm_white");

		if (null != appInfo) {
			String packageName = appInfo.getPackageName();
			if (alarmWhitelist != null) {
				if (!alarmWhitelist.contains(packageName)) {
					alarmWhitelist.add(packageName);
					app.writeObject(alarmWhitelist, "alarm_white");
				}
			} else {
				alarmWhitelist = new ArrayList<String>();
				alarmWhitelist.add(appInfo.getPackageName());
				app.writeObject(alarmWhitelist, "alarm_white");
			}
		}
	}

	/**
	 * Passes name, path, package and the first element of getVersionInfo() in a bundle under
	 * "App"; nothing is started when appInfo is null.
	 */
	public void openReport() {
		if (null != appInfo) {
			Intent intent = new Intent(detailActivity, VirusReport.class);
			Bundle bundle = new Bundle();
			bundle.putString("AppName", appInfo.getAppName());
			bundle.putString("Path", appInfo.getPath());
			bundle.putString("VersionName", appInfo.getVersionInfo()[0]);
			bundle.putString("packageName", appInfo.getPackageName());
			intent.putExtra("App", bundle);
			startActivity(intent);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		// For the report button, the named service restart happens before the report screen opens.
		switch (v.getId()) {
		case R.id.add_white:
			setupPage();
			addToWhiteList();
			break;
		case R.id.look_report:
			ServiceStarter.restartWithName(detailActivity,
					"id_analyze_risky_report");
			openReport();
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The app and its report come from the hosting result screen.
		detailActivity = (AnalyzerDetailActivity) getActivity();
		appInfo = detailActivity.appInfo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.information_detail, null);
		// This fragment is the item-click, remove and group-expand listener; a null group
		// indicator hides the list's default arrow.
		resultList = (AnalyzerResultList) view
				.findViewById(R.id.analyzer_result_list);
		resultList.setOnItemClickListener(this);
		resultList.setGroupIndicator(null);
		resultList.setRemoveListener(this);
		resultList.setOnGroupExpandListener(this);
		view.findViewById(R.id.add_white).setOnClickListener(this);
		view.findViewById(R.id.look_report).setOnClickListener(this);
		adapter = new ResultExpandableAdapter(getActivity(), appInfo);
		// The reports are loaded before setAdapter, so the list has its data when first laid out.
		adapter.loadData(detailActivity.reports);
		resultList.setAdapter(adapter);
		return view;
	}

	@Override
	public void onDestroy() {
		// Returns every static flag to its initial value so the next fragment starts fresh.
		isFirstLoad = true;
		isRefreshed = false;
		isReported = false;
		isReLoad = false;
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		// Group positions 0 to 4 each restart a service under their own name; any other position
		// does nothing.
		switch (groupPosition) {
		case 0:
			ServiceStarter.restartWithName(detailActivity,
					"id_app_details_developer_info");
			break;
		case 1:
			ServiceStarter.restartWithName(detailActivity,
					"id_app_details_user_app");
			break;
		case 2:
			ServiceStarter
					.restartWithName(detailActivity, "id_app_details_adware");
			break;
		case 3:
			ServiceStarter
					.restartWithName(detailActivity, "id_app_details_packer");
			break;
		case 4:
			ServiceStarter
					.restartWithName(detailActivity, "id_app_details_payware");
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Only prints the clicked position.
		System.out.println(">>>>arg2:" + position);

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// When isReLoad is set, the whitelist step repeats before the superclass resume.
		if (isReLoad) {
			setupPage();
			addToWhiteList();
		}
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
