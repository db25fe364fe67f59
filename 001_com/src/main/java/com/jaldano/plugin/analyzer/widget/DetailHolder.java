/*
 * Caches the title and value TextViews of one DetailAdapter row.
 */
package com.jaldano.plugin.analyzer.widget;

import android.widget.TextView;

class DetailHolder {

	public TextView title;
	public TextView value;
}
