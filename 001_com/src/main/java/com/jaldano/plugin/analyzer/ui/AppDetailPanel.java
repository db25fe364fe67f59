/*
 * Builds and drives the expandable list of analysis reports for one app. createView inflates the
 * layout, registers this object for clicks, expands and scrolls, and creates the adapter. setData
 * must run after it, since it fills that adapter and only then attaches it. A child click opens
 * StaticInfoDetailActivity at the child's group, handing the adapter's groups over through
 * IntentDataHolder. Expanding one of the first five groups restarts a service under a name tied to
 * that group, and scroll state shows or hides a scroll-to-top button.
 */
package com.jaldano.plugin.analyzer.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupExpandListener;

import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.AppInfo;
import com.jaldano.util.ServiceStarter;

import org.json.JSONObject;

public class AppDetailPanel implements OnClickListener, OnScrollListener, OnItemClickListener, OnChildClickListener,
		OnGroupExpandListener {
	private final Context context;

	private Button scrollTopButton;

	ExpandableListView groupList;
	AnalyzerResultAdapter adapter;

	private final AppInfo appInfo;

	public AppDetailPanel(Context context, AppInfo appInfo) {
		this.context = context;
		this.appInfo = appInfo;
	}

	/**
	 * The added 0.5 makes the caller's int cast round to nearest, e.g. 1 dp at density 1.5 gives
	 * 2.0, cast to 2.
	 */
	private static float dpToPx(Context context, float value) {
		float density = context.getResources().getDisplayMetrics().density;
		return density * value + 0.5f;
	}

	private void openDetail(int index) {
		Intent intent = new Intent(context, StaticInfoDetailActivity.class);
		// The groups travel through the shared holder under "data", not as an extra; only the
		// group index goes in the intent, and the detail activity takes the groups back in
		// loadData.
		IntentDataHolder.getInstance().put("data", adapter.getGroups());
		intent.putExtra("index", index);
		context.startActivity(intent);
	}

	public View createView() {
		View view = LayoutInflater.from(context).inflate(R.layout.anti_app_details_analyzer_main, null);

		groupList = (ExpandableListView) view.findViewById(R.id.group_list_view);
		groupList.setDivider(new ColorDrawable(Color.parseColor("#e8e7e7")));
		groupList.setDividerHeight((int) dpToPx(context, 1.0f));
		groupList.setOnItemClickListener(this);
		groupList.setGroupIndicator(null);
		groupList.setOnGroupExpandListener(this);
		groupList.setOnScrollListener(this);
		groupList.setOnChildClickListener(this);

		scrollTopButton = (Button) view.findViewById(R.id.scroll_top_button);
		scrollTopButton.setOnClickListener(this);

		adapter = new AnalyzerResultAdapter(context, appInfo);

		return view;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		openDetail(groupPosition);
		return true;
	}

	/**
	 * createView must have run first, since it creates both adapter and groupList; reports are
	 * loaded before the adapter is attached so the list sees them on its first layout.
	 */
	public void setData(JSONObject[] reports) {

		adapter.loadData(reports);
		groupList.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scroll_top_button:
			// Back at row 0 there is nothing to scroll back to, so the button is hidden, as
			// onScrollStateChanged also does.
			groupList.setSelection(0);
			scrollTopButton.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}
	}

	@Override
	public void onGroupExpand(int index) {
		switch (index) {
		case 0:
			// Group positions 0 to 4 each map to a fixed name; other positions start nothing.
			ServiceStarter.restartWithName(context, "id_app_details_may_used_url");
			break;

		case 1:
			ServiceStarter.restartWithName(context, "id_app_details_may_used_sms_numbers");
			break;

		case 2:
			ServiceStarter.restartWithName(context, "id_app_details_privacy_related_api");
			break;

		case 3:
			ServiceStarter.restartWithName(context, "id_app_details_premium related_api");
			break;

		case 4:
			ServiceStarter.restartWithName(context, "id_app_details_location_related_api");
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * The button shows when scrolling stops and goes away while a finger drags; a fling leaves it
	 * unchanged. Whatever the state, it ends up hidden when the first row is visible at the top.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			scrollTopButton.setVisibility(View.VISIBLE);
			break;

		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			scrollTopButton.setVisibility(View.GONE);
			break;

		default:
			break;
		}

		if (groupList.getFirstVisiblePosition() == 0) {
			scrollTopButton.setVisibility(View.INVISIBLE);
		}
		return;
	}
}
