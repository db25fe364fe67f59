/*
 * Shows an app's results in a plain ListView backed by a DetailAdapter. createView builds the list
 * with a white background and no dividers and attaches the adapter. showData hands the JSON array
 * to the adapter and refreshes it, and does nothing when no AppInfo is set. Item clicks have no
 * effect.
 */
package com.jaldano.plugin.analyzer.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.AppInfo;
import com.jaldano.plugin.analyzer.widget.DetailAdapter;

import org.json.JSONObject;

public class ListPanel implements AdapterView.OnItemClickListener {

	private final Context context;
	private ListView listView;
	private final AppInfo appInfo;
	private final DetailAdapter adapter;

	public ListPanel(Context context, AppInfo appInfo) {
		this.context = context;
		this.appInfo = appInfo;
		adapter = new DetailAdapter(context, appInfo);

	}

	public View createView() {
		ListView resultList = new ListView(context);
		resultList.setDivider(null);
		resultList.setSelector(context.getResources().getDrawable(
				R.drawable.item_selector));
		resultList.setBackgroundColor(0xFFFFFFFF);
		resultList.setOnItemClickListener(this);
		listView = resultList;
		listView.setAdapter(adapter);
		return resultList;
	}

	/**
	 * The adapter is built in the constructor, so this can run before createView; the data shows
	 * once the list is attached.
	 */
	public void showData(JSONObject[] results) {
		if (appInfo != null) {
			adapter.setData(results);
			adapter.notifyDataSetChanged();
		} else {
			return;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {

	}

}
