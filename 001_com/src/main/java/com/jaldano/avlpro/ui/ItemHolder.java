/*
 * Holds one app row's views, which AppListAdapter.bindViews fills and bindItem writes, plus the
 * adapter that created the holder.
 */
package com.jaldano.avlpro.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ItemHolder {
	TextView title;
	TextView subtitle;
	TextView size;
	TextView status;
	ImageView icon;
	CheckBox checkBox;
	final AppListAdapter owner;

	ItemHolder(AppListAdapter adapter) {
		this.owner = adapter;
	}
}
