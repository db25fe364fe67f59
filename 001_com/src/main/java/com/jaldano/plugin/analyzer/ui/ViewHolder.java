/*
 * Holds one row's icon, title and status views, filled by AppAdapter.bindHolder and kept in the
 * row's tag.
 */
package com.jaldano.plugin.analyzer.ui;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {

    final AppAdapter adapter;
    public ImageView icon;
    public TextView status;
    public TextView title;

    public ViewHolder(AppAdapter appAdapter) {
        this.adapter = appAdapter;
    }
}
