package com.jaldano.plugin.analyzer.ui;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one row. Only the fields for that row's layout are set, and the rest stay
 * null.
 */
class ResultViewHolder {
	/** Adapter that created this holder */
	final AnalyzerResultAdapter owner;

	// Group row fields
	ImageView groupArrow;
	TextView groupTitle;

	// Plain child row fields
	TextView plainText;
	ImageView plainIcon;
	Button actionButton;

	// Detail child row fields
	TextView detailTitle;
	TextView detailValue;
	TextView detailExtra;
	TextView detailStatus;

	ResultViewHolder(AnalyzerResultAdapter owner) {
		this.owner = owner;
	}
}
