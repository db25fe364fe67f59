/*
 * Holds one row's looked-up views so a recycled row can be rebound without searching its layout
 * again, plus a link back to the adapter that created it. Fields are grouped by the row layout
 * that fills them.
 */
package com.jaldano.plugin.analyzer.widget;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one ResultExpandableAdapter row, kept as the row's tag. Each row layout fills only its
 * own fields; the rest stay null.
 */
class ViewHolder {
	final ResultExpandableAdapter owner;

	// group row
	TextView groupTitle;
	ImageView expandIcon;

	// ad SDK, packer and payware rows
	TextView itemText;
	ImageView itemIcon;
	Button itemButton;

	// certificate row
	TextView titleText;
	TextView titleColon;
	TextView detailText1;
	TextView detailText2;
	RelativeLayout debugLayout;
	TextView debugText;
	LinearLayout safeLayout;

	// summary row
	TextView textValue;

	// install row
	TextView appLabelText;
	TextView debugBadge;
	TextView nameText;
	TextView versionText;
	TextView totalSizeText;
	TextView internalSizeText;
	TextView dataSizeText;
	TextView cacheSizeText;
	TextView extraText;
	Button detailButton;

	ViewHolder(ResultExpandableAdapter owner) {
		this.owner = owner;
	}
}
