/*
 * Builds a view with an expandable result list and a back-to-top button for one app's analysis
 * results. createView must run before showData, because it creates both the list and the adapter.
 * Clicking a child passes the adapter's items and groups to ComponentDetailActivity through the
 * IntentDataHolder singleton, and the intent carries only the group index. The scroll state shows
 * or hides the button, and expanding a group restarts a service named for that group.
 */
package com.jaldano.plugin.analyzer.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.AppInfo;
import com.jaldano.util.ServiceStarter;

import java.util.List;

import org.json.JSONObject;

public class AppDetailsPanel implements android.view.View.OnClickListener,
		AbsListView.OnScrollListener, ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupExpandListener {

	private final Context context;
	private ExpandableListView resultList;
	private Button backToTopButton;
	private ResultListAdapter adapter;
	private final AppInfo appInfo;

	public AppDetailsPanel(Context context, AppInfo appInfo) {
		this.context = context;
		this.appInfo = appInfo;
	}

	/**
	 * Adds 0.5 so the later int cast rounds: at density 2.0, 1 dp gives 2.5, which truncates to 2.
	 */
	private static float dpToPx(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (dp * scale + 0.5f);
	}

	/**
	 * The lists go through the shared holder under "permission" and "data", not as intent extras;
	 * only the group index travels in the intent.
	 */
	private void openDetail(int indexOfGroup) {
		Intent intent = new Intent(context, ComponentDetailActivity.class);
		IntentDataHolder dataHolder = IntentDataHolder.getInstance();
		dataHolder.put("permission", adapter.getItems());
		dataHolder.put("data", adapter.getGroups());
		intent.putExtra("index", indexOfGroup);
		context.startActivity(intent);
	}

	public View createView() {
		View layout = LayoutInflater.from(context).inflate(
				R.layout.app_details_panel, null);

		resultList = (ExpandableListView) layout
				.findViewById(R.id.analyzer_result_list);
		int padding;
		ColorDrawable colorDrawable = new ColorDrawable(
				Color.parseColor("#e8e7e7"));
		resultList.setDivider(colorDrawable);
		// Gives a divider 1 dp high, at least one pixel on common densities.
		padding = (int) dpToPx(context, 1);
		resultList.setDividerHeight(padding);
		resultList.setOnScrollListener(this);
		backToTopButton = (Button) layout
				.findViewById(R.id.analyzer_backToTime);
		backToTopButton.setOnClickListener(this);
		resultList.setOnChildClickListener(this);
		resultList.setGroupIndicator(null);
		resultList.setOnGroupExpandListener(this);
		// The adapter is created here, so showData before createView would find no adapter.
		adapter = new ResultListAdapter(context, appInfo);
		return layout;
	}

	/**
	 * Unlike showData, this is skipped when createView has not yet built the adapter.
	 */
	public void updateList(List items) {
		if (adapter != null) {
			adapter.setItems(items);
		}
	}

	@SuppressWarnings("ucd")
	public void showData(JSONObject[] results) {
		// Data is loaded before the adapter is attached, then the list is told to refresh.
		adapter.loadData(results);
		resultList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Opens the detail screen for the whole group, whatever child was tapped; returning true
		// marks the click handled.
		openDetail(groupPosition);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.analyzer_backToTime:
			// Jumps to the first row and hides the button, since it is not needed at the top.
			resultList.setSelection(0);
			backToTopButton.setVisibility(View.INVISIBLE);
			break;
		}
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		switch (groupPosition) {
		case 0:
			ServiceStarter.restartWithName(context, "id_app_details_activity");
			break;
		case 1:
			ServiceStarter.restartWithName(context, "id_app_details_service");
			break;
		case 2:
			ServiceStarter
					.restartWithName(context, "id_app_details_receiver");
			break;
		case 3:
			ServiceStarter.restartWithName(context,
					"id_app_details_permission");
			break;
		case 4:
			ServiceStarter.restartWithName(context,
					"id_app_details_package_files");
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Idle shows the button, a touch scroll hides it, and a fling leaves it as it was.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			backToTopButton.setVisibility(View.VISIBLE);

			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			backToTopButton.setVisibility(View.GONE);
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

			break;
		}
		// Whatever the state, the button is hidden while the first row is visible.
		if (resultList.getFirstVisiblePosition() == 0) {
			backToTopButton.setVisibility(View.INVISIBLE);
		}
	}
}
