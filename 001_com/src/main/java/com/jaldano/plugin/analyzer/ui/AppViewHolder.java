/*
 * Holds the views of one app list row, filled once by the adapter's bindViews and stored in the
 * row's tag so that reused rows skip the lookups.
 */
package com.jaldano.plugin.analyzer.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldano.widget.CircleImageView;
import com.jaldano.widget.ResolveButton;

public final class AppViewHolder {
	public CircleImageView avatar;//图标
	public TextView nameText;
	public TextView infoText;
	ImageView statusIcon;
	public TextView versionText;
	public TextView statusText;
	public View clickArea;
	public LinearLayout detailLayout;
	ResolveButton primaryButton;
	ResolveButton secondaryButton;
	ResolveButton tertiaryButton;
	public Button statusButton;
}
