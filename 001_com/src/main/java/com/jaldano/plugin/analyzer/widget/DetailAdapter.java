/*
 * Turns the first JSON report into a flat list of title/value rows for a ListView. setData hands
 * the report to MainReportParser, then collectItems walks the resulting ScanSummary objects and
 * rebuilds the row list. getCount, getItem and getView read only that list. Rows come in a fixed
 * order: certificate details, then file details, then one row per ValueItemType4 result, then one
 * per SingleValueItem result. Views are recycled through a DetailHolder stored as each row's tag.
 */
package com.jaldano.plugin.analyzer.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.AppInfo;
import com.jaldano.plugin.analyzer.MainReportParser;
import com.jaldano.plugin.analyzer.result.AnalysisItem;
import com.jaldano.plugin.analyzer.result.FileItem;
import com.jaldano.plugin.analyzer.result.ScanSummary;
import com.jaldano.plugin.analyzer.result.SingleValueItem;
import com.jaldano.plugin.analyzer.result.TripleValueItem;
import com.jaldano.plugin.analyzer.result.ValueItemType4;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DetailAdapter extends BaseAdapter {

	/**
	 * The DetailItem rows shown by the list; rebuilt by collectItems and read by getCount, getItem
	 * and getView.
	 */
	private List items;
	/**
	 * Scratch lists that hold ValueItemType4 and SingleValueItem results between the scan loop and
	 * the row-building loops of collectItems.
	 */
	private List valueItems;
	private List singleItems;
	/**
	 * The last TripleValueItem and FileItem seen by the latest collectItems call, or null when the
	 * report had none.
	 */
	private TripleValueItem tripleItem;
	private FileItem fileItem;

	private final Context context;
    private final AppInfo appInfo;

    public DetailAdapter(Context context, AppInfo appInfo) {
		this.context = context;
        this.appInfo = appInfo;

		valueItems = new ArrayList();
		singleItems = new ArrayList();
		items = new ArrayList();
	}

	/**
	 * Only the last TripleValueItem and the last FileItem are kept. ValueItemType4 is tested
	 * before SingleValueItem, so an item matching both is listed as a permission. Each call
	 * replaces the rows of the one before.
	 */
	private void collectItems(List apiResults) {
		// Everything is reset first, so a report without certificate or file results leaves no
		// rows from the previous report.
		tripleItem = null;
		fileItem = null;
		valueItems.clear();
		singleItems.clear();
		items.clear();
		for (Object apiResult : apiResults) {
			ScanSummary summary = (ScanSummary) apiResult;
			for (AnalysisItem item : (List<AnalysisItem>) summary.results) {
				if (item instanceof TripleValueItem) {
					tripleItem = (TripleValueItem) item;
				} else if (item instanceof FileItem) {
					fileItem = (FileItem) item;
				} else if (item instanceof ValueItemType4) {
					ValueItemType4 valueItem = (ValueItemType4) item;
					valueItems.add(valueItem);
				} else if (item instanceof SingleValueItem) {
					SingleValueItem singleItem = (SingleValueItem) item;
					singleItems.add(singleItem);
				}
			}
		}

		// For example, one TripleValueItem, one FileItem, two ValueItemType4 items and one
		// SingleValueItem give 2 + 3 + 2 + 1 = 8 rows, in that order.
		if (tripleItem != null) {
			DetailItem tmpItem = new DetailItem();
			tmpItem.title = context.getString(R.string.data_item_certificate);
			tmpItem.value = tripleItem.title;
			items.add(tmpItem);

			tmpItem = new DetailItem();
			tmpItem.title = context.getString(R.string.data_item_signature);
			tmpItem.value = tripleItem.detail;
			items.add(tmpItem);
		}

		if (fileItem != null) {
			DetailItem tmpItem = new DetailItem();
			tmpItem.title = context.getString(R.string.data_item_file_name);
			tmpItem.value = fileItem.modifiedTime;
			items.add(tmpItem);

			tmpItem = new DetailItem();
			tmpItem.title = context.getString(R.string.data_item_file_path);
			tmpItem.value = fileItem.path;
			items.add(tmpItem);

			tmpItem = new DetailItem();
			tmpItem.title = context.getString(R.string.data_item_file_hash);
			tmpItem.value = fileItem.totalSize;
			items.add(tmpItem);
		}

		for (ValueItemType4 value : (List<ValueItemType4>)valueItems) {
			DetailItem tmpItem = new DetailItem();
			tmpItem.title = context.getString(R.string.data_item_permission);
			tmpItem.value = value.value;
			items.add(tmpItem);
		}

		for (SingleValueItem value : (List<SingleValueItem>)singleItems) {
			DetailItem tmpItem = new DetailItem();
			tmpItem.title = context.getString(R.string.data_item_activity);
			tmpItem.value = value.value;
			items.add(tmpItem);
		}
	}

	/**
	 * Only data[0] is used. If data is null or empty, if data[0] is null or has no keys, or if
	 * appInfo is null, the rows from the previous call stay as they were.
	 */
	public void setData(JSONObject[] data) {
		JSONObject result = null;
		if (data != null && data.length > 0) {
			result = data[0];
		}

		if (data != null && result != null && result.length() != 0 && appInfo != null) {
			MainReportParser parser = new MainReportParser(appInfo);
    		List apiResults = parser.parse(result, context);

			collectItems(apiResults);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View itemView, ViewGroup parent) {
		DetailHolder holder;
		// A null itemView means there is no recycled row; the holder is stored as the tag so later
		// calls skip the findViewById lookups.
		if (itemView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			itemView = inflater.inflate(R.layout.detail_item, null);
			holder = new DetailHolder();
			holder.title = (TextView) itemView.findViewById(R.id.detail_title);
			holder.value = (TextView) itemView.findViewById(R.id.detail_value);
			itemView.setTag(holder);
		} else {
			holder = (DetailHolder) itemView.getTag();
		}
		// The cast holds because collectItems is the only place that adds to items, and it adds
		// only DetailItem objects.
		DetailItem item = (DetailItem) getItem(position);
		holder.title.setText(item.title);
		holder.value.setText(item.value);
		return itemView;
	}
}
