/*
 * Caches the views of one plugin row. PluginListAdapter looks them up only when it inflates a row
 * and stores the holder in the row's tag. DownloadClickListener later changes the status, progress
 * bar and progress text through it.
 */
package com.jaldano.avlpro.plugs.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PluginViewHolder {

	TextView nameView; 
	TextView sizeView;
	ImageView iconView;
	RelativeLayout container;
	ProgressBar progressBar;
	TextView progressText;
	LinearLayout extraLayout;
	TextView categoryView;
	TextView statusView;
	TextView descriptionView;
	TextView versionView;
    final PluginListAdapter adapter;
    
    public PluginViewHolder(PluginListAdapter adapter) {
		this.adapter = adapter;
	}
    
}
