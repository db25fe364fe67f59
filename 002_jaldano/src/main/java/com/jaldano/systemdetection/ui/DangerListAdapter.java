/*
 * Backs a list view with a list of path strings that it holds by reference, so the owner's
 * additions appear after notifyDataSetChanged. Each row is a single TextView inflated from
 * scan_item_layout, or the recycled row the list view passes back.
 */
package com.jaldano.systemdetection.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldano.systemdetection.R;

import java.util.List;

/**
 * One row (scan_item_layout) for each dangerous file path. The list is owned by ScanActivity, which
 * calls notifyDataSetChanged after adding to it.
 */
public class DangerListAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final List<String> mDangerPaths;

	public DangerListAdapter(Context context, List<String> dangerPaths) {
		mInflater = LayoutInflater.from(context);
		// The list is kept as passed in, not copied; size and items are read from it on every
		// call.
		mDangerPaths = dangerPaths;
	}

	@Override
	public int getCount() {
		return mDangerPaths.size();
	}

	@Override
	public Object getItem(int position) {
		return mDangerPaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The layout's root must be a TextView, because both recycled and newly inflated rows are
		// cast to one.
		TextView pathTv = (TextView) convertView;
		if (pathTv == null) {
			pathTv = (TextView) mInflater.inflate(R.layout.scan_item_layout,
					parent, false);
		}
		pathTv.setText(mDangerPaths.get(position));
		return pathTv;
	}
}
