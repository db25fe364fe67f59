/*
 * Adapts one ScanSummary group's results to list rows for StaticInfoDetailActivity. getView picks
 * the row style from the group's total. A total of 2, 3 or 4 shows each result as a call chain:
 * top component, top caller, direct caller and bottom callee. Any other total shows only the
 * entry's name, with the icon and button hidden. Rows are inflated anew on each call, and
 * convertView is never reused.
 */
package com.jaldano.plugin.analyzer.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldano.avlpro.R;
import com.jaldano.plugin.analyzer.result.AnalysisItem;
import com.jaldano.plugin.analyzer.result.DetailEntry;
import com.jaldano.plugin.analyzer.result.ScanSummary;

class StaticInfoListAdapter extends BaseAdapter {
	final StaticInfoDetailActivity activity;

	private final ScanSummary group;

	public StaticInfoListAdapter(StaticInfoDetailActivity activity, ScanSummary group) {
		this.activity = activity;
		this.group = group;
	}

	private View createItemView(AnalysisItem item) {
		View view = LayoutInflater.from(activity).inflate(R.layout.anti_app_details_detail_pane_detail_item3, null);

		TextView topView = (TextView) view.findViewById(R.id.detail_item_top);
		TextView headerView = (TextView) view.findViewById(R.id.detail_item_header);
		TextView contentView = (TextView) view.findViewById(R.id.detail_item_content);
		TextView titleView = (TextView) view.findViewById(R.id.detail_item_title);

		DetailEntry entry = (DetailEntry) item;
		// Shown as "type:name" of the top component.
		topView.setText(entry.topComponentType + ":" + entry.topComponentName);
		headerView.setText(entry.topCaller);
		contentView.setText(entry.directCaller);
		titleView.setText(entry.bottomCallee);

		return view;
	}

	private View createTitleView(AnalysisItem item) {
		View view = LayoutInflater.from(activity).inflate(R.layout.anti_app_details_detail_pane_summary_item2, null);

		TextView contentView = (TextView) view.findViewById(R.id.item_content);
		ImageView iconView = (ImageView) view.findViewById(R.id.item_icon);
		Button button = (Button) view.findViewById(R.id.item_action_button);

		DetailEntry entry = (DetailEntry) item;
		contentView.setText(entry.name);
		iconView.setVisibility(View.GONE);
		button.setVisibility(View.GONE);

		return view;
	}

	/**
	 * Results are cast to AnalysisItem here and then to DetailEntry by the row builders, so a
	 * group holding any other type fails with ClassCastException.
	 */
	public AnalysisItem getEntry(int position) {
		return (AnalysisItem) group.results.get(position);
	}

	@Override
	public int getCount() {
		return group.results.size();
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AnalysisItem item = getEntry(position);

		View view;
		// total serves as a selector here: total 3 gives call-chain rows, while total 1 gives
		// name-only rows.
		if (group.total != 2 && group.total != 3 && group.total != 4) {
			view = createTitleView(item);
		} else {
			view = createItemView(item);
		}

		return view;
	}
}
