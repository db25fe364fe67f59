/*
 * Shows the caller's danger and suspect lists as a two-group expandable list; the adapter keeps
 * these lists as given and edits them in place. Each row's uninstall button forwards to the
 * optional AppSelectListener. Its trust button runs trust, which whitelists the app in ScanLogDb,
 * tells the optional ScanCallback to refresh, deletes the app's scan record through the content
 * provider and then drops the row.
 */
package com.jaldano.avlpro.ui.scan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.jaldano.avlpro.AppDataProvider;
import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.AppInfo;
import com.jaldano.avlpro.data.ScanLogDb;
import com.jaldano.util.AppUtils;

import java.util.List;

/**
 * The danger results in two groups, dangers then suspects. A row opens onto two actions:
 * uninstall (details for system apps), through the AppSelectListener, and trust, which moves the
 * app to the whitelist.
 */
public class ScanResultAdapter extends BaseExpandableListAdapter {

	private final Context context;
	private final List<AppInfo> dangers;
	private final List<AppInfo> suspects;
	private AppSelectListener appSelectListener;
	private ScanCallback scanCallback;

	public ScanResultAdapter(Context context, List<AppInfo> dangers, List<AppInfo> suspects) {
		this.context = context;
		this.dangers = dangers;
		this.suspects = suspects;
	}

	public void setOnAppSelectListener(AppSelectListener listener) {
		appSelectListener = listener;
	}

	public void setScanCallback(ScanCallback callback) {
		scanCallback = callback;
	}

	/**
	 * Group 0 is the danger list; any other position, not only 1, maps to the suspects.
	 */
	private List<AppInfo> group(int groupPosition) {
		return groupPosition == 0 ? dangers : suspects;
	}

	/**
	 * Drops the recorded scan row of that path, so the home screen's counts leave it out.
	 */
	public void removePath(String path) {
		// A null scan path leaves the provider untouched, yet trust still removes the row from the
		// list.
		if (path != null) {
			context.getContentResolver().delete(AppDataProvider.CONTENT_URI, "scan_path=?", new String[] { path });
		}
	}

	/**
	 * Removes the app from both lists, so the caller need not know which list held it, then
	 * reports the new sizes: trusting one of 4 dangers with 1 suspect reports 3 and 1.
	 */
	public void removeApp(AppInfo app) {
		dangers.remove(app);
		suspects.remove(app);
		notifyDataSetChanged();
		if (scanCallback != null) {
			scanCallback.onCountChanged(dangers.size(), suspects.size());
		}
	}

	/**
	 * The whitelist entry is written and the database closed before the callback fires, so a
	 * refresh started by onRefresh can read the new entry; the row leaves the list last, which is
	 * when onCountChanged fires.
	 */
	final void trust(AppInfo app) {
		ScanLogDb db = new ScanLogDb(context);
		db.addWhiteListEntry(app, AppUtils.getCurrentDate());
		db.close();
		if (scanCallback != null) {
			scanCallback.onRefresh();
		}
		removePath(app.getScanPath());
		removeApp(app);
	}

	@Override
	public int getGroupCount() {
		return 2;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return group(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return group(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions, not per-app values, in line with hasStableIds returning false: ids
		// shift as rows are removed.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.avl_scan_restlu_item2, parent, false);
		}
		// The header shows the group's current size, e.g. "title (3)", so notifyDataSetChanged
		// after a removal also updates it.
		String title = context.getString(groupPosition == 0 ? R.string.Dangerous_app : R.string.risky_app);
		((TextView) convertView.findViewById(R.id.result_group_title)).setText(title + " (" + getChildrenCount(groupPosition) + ")");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.avl_scan_restlu_item, parent, false);
		}
		// Listeners are reattached on every bind because recycled views keep the previous row's
		// handlers; the final app captured here is what a click acts on.
		final AppInfo app = (AppInfo) getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.result_app_name)).setText(app.getLabel());
		((TextView) convertView.findViewById(R.id.result_virus_name)).setText(app.getVirusName());
		Button uninstall = (Button) convertView.findViewById(R.id.result_uninstall);
		// The same test as the screen's listener: apps under /system/app open their details.
		uninstall.setText(app.getApkPath().startsWith("/system/app") ? R.string.details : R.string.uninstall);
		uninstall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (appSelectListener != null) {
					appSelectListener.onAppSelected(app);
				}
			}
		});
		convertView.findViewById(R.id.result_trust).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				trust(app);
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
