/*
 * Caches one row's views in its tag so recycled rows skip lookups.
 */
package com.jaldano.plugin.analyzer.result;

import android.widget.ImageView;
import android.widget.TextView;

class AppEntryHolder {
    final AppEntryAdapter adapter;
    ImageView icon;
    TextView label;

    AppEntryHolder(AppEntryAdapter host) {
        this.adapter = host;
    }
}
