/*
 * Home screen: fills text views with device details from Utils, checks root access off the main
 * thread, and shows a summary of the last scan. It starts MonitorsService on creation and opens
 * ScanActivity from the start button. The root check posts its boolean result to mHandler, which
 * writes yes or no into the view on the main thread. onResume rereads the scan status from
 * PreferenceUtils each time, so it reflects results ScanActivity stored while it was in front.
 */
package com.jaldano.systemdetection.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.jaldano.systemdetection.R;
import com.jaldano.systemdetection.preference.PreferenceUtils;
import com.jaldano.systemdetection.root.RootUtil;
import com.jaldano.systemdetection.scan.MonitorsService;
import com.jaldano.systemdetection.utils.Utils;

public class StartActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTitleTv;
	private TextView mStartTv;
	private TextView mBuildVersionTv;
	private TextView mDeviceNameTv;
	private TextView mBuildVersionTv2;
	private TextView mImeiTv;
	private TextView mRootCompetenceTv;
	private TextView mRomVersionTv;
	private TextView mCpuTv;
	private TextView mRunningCacheTv;
	private TextView mRomCacheTv;
	private TextView mResolutionTv;
	private TextView mDeviceTypeTv;
	private TextView mScanStateTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_activity_layout);
		// initViews must come before setupViews, which writes into the views it looks up.
		initViews();
		setupViews();
		Intent intent = new Intent(this, MonitorsService.class);
		startService(intent);
	}

	private void initViews() {
		mTitleTv = (TextView) findViewById(R.id.title_tx);
		mScanStateTv = (TextView) findViewById(R.id.scan_state);
		mStartTv = (TextView) findViewById(R.id.start_btn);
		mBuildVersionTv = (TextView) findViewById(R.id.build_version_tx);
		mDeviceNameTv = (TextView) findViewById(R.id.device_name_tx);
		mDeviceTypeTv = (TextView) findViewById(R.id.device_type_tx);
		mBuildVersionTv2 = (TextView) findViewById(R.id.build_version_tx2);
		mImeiTv = (TextView) findViewById(R.id.imei_tx);
		mRootCompetenceTv = (TextView) findViewById(R.id.root_competence_tx);
		mRomVersionTv = (TextView) findViewById(R.id.rom_version_tx);
		mCpuTv = (TextView) findViewById(R.id.cpu_tx);
		mRunningCacheTv = (TextView) findViewById(R.id.running_cache_tx);
		mRomCacheTv = (TextView) findViewById(R.id.rom_cache_tx);
		mResolutionTv = (TextView) findViewById(R.id.resolution_tx);
		mTitleTv.setOnClickListener(this);
		mStartTv.setOnClickListener(this);
	}

	private void setupViews() {
		mBuildVersionTv.setText(Utils.getBuildVersion());
		mDeviceNameTv.setText(Utils.getDeviceName());
		mDeviceTypeTv.setText(Utils.getDeviceType());
		mBuildVersionTv2.setText(Utils.getBuildVersion());
		mImeiTv.setText(Utils.getIMEI(this));
		mRomVersionTv.setText(Utils.getRomName());
		mCpuTv.setText(Utils.getCpuName());
		mRunningCacheTv.setText(Utils.getRunningCache(this));
		mRomCacheTv.setText(Utils.getRomCache(this));
		mResolutionTv.setText(getResolution());
		// getRootAuth blocks until the su process exits, so it runs on its own thread and hands
		// the result back through mHandler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				boolean result = RootUtil.getRootAuth();
				Message msg = mHandler.obtainMessage();
				// The handler casts msg.obj back to Boolean, so every message sent to it must
				// carry one.
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_tx:
			finish();
			break;
		case R.id.start_btn:
			Intent intent = new Intent(this, ScanActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Created when the activity is constructed, so it is bound to the main looper and its callback
	 * may touch views.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			boolean result = (Boolean) msg.obj;
			mRootCompetenceTv
					.setText(result ? getString(R.string.yes)
							: getString(R.string.no));
			return false;
		}
	});

	@Override
	protected void onResume() {
		// noScan is checked first because isSystemSafe and getDangerNum default to true and 0
		// before any scan has finished.
		if (PreferenceUtils.noScan(this)) {
			mScanStateTv.setText(getString(R.string.never_scan));
		} else {
			if (PreferenceUtils.isSystemSafe(this)) {
				mScanStateTv.setText(getString(R.string.scan_safe));
			} else {
				int num = PreferenceUtils.getDangerNum(this);
				// num picks the plural form and also fills its placeholder, so 3 gives the plural
				// text with 3.
				mScanStateTv.setText(getResources().getQuantityString(
						R.plurals.scan_danger_num, num, num));
			}
		}
		super.onResume();
	}

	private String getResolution() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Pixel width and height joined by X, for example 1080X1920.
		return String.valueOf(dm.widthPixels) + "X" + String.valueOf(dm.heightPixels);
	}

}
