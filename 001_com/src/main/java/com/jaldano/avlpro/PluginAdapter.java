/*
 * Feeds a list view with the plugins that the PluginManager reports. Each row's icon, label and
 * version are loaded from the plugin's PackageInfo through the fragment's activity.
 */
package com.jaldano.avlpro;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldano.avlpro.plugs.PluginManager;
import com.jaldano.avlpro.plugs.model.Plugin;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed plugins, one row each: the plugin app's icon, label and version.
 */
public class PluginAdapter extends BaseAdapter {

	private final Fragment fragment;
	/**
	 * Starts empty, so getCount is 0 when no manager is given.
	 */
	private List<Plugin> items = new ArrayList<Plugin>();

	public PluginAdapter(Fragment fragment, PluginManager manager) {
		this.fragment = fragment;
		setItems(manager);
	}

	/**
	 * Only swaps the list; callers must call notifyDataSetChanged for a shown list to redraw. A
	 * null manager keeps the current list.
	 */
	public void setItems(PluginManager manager) {
		if (manager != null) {
			items = manager.getPlugins();
		}
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the row id, so ids change when the list is reloaded.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Needs the fragment attached to an activity. Recycled rows arrive with old contents,
			// so all three views are reset below for every row.
			convertView = fragment.getActivity().getLayoutInflater().inflate(R.layout.plug_installed_item, null);
		}
		PackageManager pm = fragment.getActivity().getPackageManager();
		PackageInfo info = items.get(position).getPackageInfo();
		((ImageView) convertView.findViewById(R.id.plugin_icon)).setImageDrawable(info.applicationInfo.loadIcon(pm));
		((TextView) convertView.findViewById(R.id.plugin_name)).setText(info.applicationInfo.loadLabel(pm));
		((TextView) convertView.findViewById(R.id.plugin_version)).setText("v" + info.versionName);
		return convertView;
	}
}
