/*
 * onCreate reads the "App" bundle and shows the name, version and path. It keeps the path for the
 * report. Submit builds a bitmask from the type checkboxes and checks that it is not empty and
 * that there is a network. Only then does it run ReportRemoveTask with that mask. The progress
 * dialog is created here and cannot be cancelled by the user.
 */
package com.jaldano.avlpro.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jaldano.avlpro.AvlActivity;
import com.jaldano.avlpro.R;
import com.jaldano.util.AppUtils;
import com.jaldano.util.ToastUtil;

/**
 * Reports an analysed app as harmful. Started by AnalyzerResultFragment with the Bundle extra "App"
 * {AppName, Path, VersionName, packageName}; the checked kinds of harm make the report type (bit i
 * for the i-th box) that ReportRemoveTask sends with the file.
 */
public class VirusReport extends AvlActivity implements View.OnClickListener {
	String filePath;
	ProgressDialog progressDialog;
	private ViewGroup typeBoxes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.virus_report);
		// There is no null check: the activity requires the "App" extra, or the next line throws.
		Bundle app = getIntent().getBundleExtra("App");
		filePath = app.getString("Path");
		((TextView) findViewById(R.id.virus_report_appname)).setText(
				getString(R.string.virus_report_appname) + app.getString("AppName"));
		((TextView) findViewById(R.id.virus_report_version)).setText(
				getString(R.string.virus_report_version) + app.getString("VersionName"));
		((TextView) findViewById(R.id.virus_report_apppath)).setText(
				getString(R.string.virus_report_apppath) + filePath);
		typeBoxes = (ViewGroup) findViewById(R.id.virus_report_types);
		findViewById(R.id.virus_report_submit).setOnClickListener(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		int type = 0;
		// Every child of typeBoxes must be a CheckBox. With the first and third boxes checked,
		// type is 1 | 4 = 5.
		for (int i = 0; i < typeBoxes.getChildCount(); i++) {
			if (((CheckBox) typeBoxes.getChildAt(i)).isChecked()) {
				type |= 1 << i;
			}
		}
		// A type of 0 means no box is checked, so nothing is sent.
		if (type == 0) {
			ToastUtil.showToastText(this, getString(R.string.toast_input_empty));
		} else if (AppUtils.getNetworkType(this) == -1) {
			ToastUtil.showToastText(this, getString(R.string.toast_no_network));
		} else {
			new ReportRemoveTask(this).execute(type);
		}
	}
}
