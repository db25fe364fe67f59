/*
 * Shows a running scan: it starts ScanService, listens for its result broadcasts while resumed,
 * and updates progress, the current path and a deduplicated list of threat paths.
 * ScanResultReceiver unpacks each broadcast into a Message for mHandler, whose callback runs on
 * the main thread and does all view updates. When the finish state arrives, it swaps the progress
 * display for a result icon. It also persists through PreferenceUtils that a scan has run, whether
 * it was clean and how many threats it found. Leaving the activity stops the service.
 */
package com.jaldano.systemdetection.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldano.systemdetection.R;
import com.jaldano.systemdetection.preference.PreferenceUtils;
import com.jaldano.systemdetection.scan.ScanService;

import java.util.ArrayList;
import java.util.List;

public class ScanActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * State codes carried in SCAN_STATE_KEY and used as Message.what; ScanService sends them and
	 * the handler switches on them.
	 */
	public static final int SCAN_DEFAULT = 0;
	public static final int SCAN_START = 1;
	public static final int SCAN_FINISH = 2;
	public static final int SCAN_ING = 3;
	public static final int SCAN_DANGER = 4;
	private TextView mTitleTv;
	private ListView mResultList;
	private DangerListAdapter mListAdapter;
	/**
	 * Backs mListAdapter directly, so changes show after notifyDataSetChanged; holds each threat
	 * path once.
	 */
	private List<String> mDangerPathList;
	private ImageView mDangerResultIconIv;
	private TextView mDangerNumTv;
	private View mListEmptyView;
	private ProgressBar mProgressIv;
	private ImageView mScanResultIv;
	private TextView mScanPathTv;
	private TextView mProgressNumTv;
	private View mProgressNumLayout;
	private ScanResultReceiver mReceiver;
	private Intent mServiceIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_activity_layout);
		// initData must run first, because initViews attaches mListAdapter, which would otherwise
		// still be null.
		initData();
		initViews();
		mServiceIntent = new Intent(this, ScanService.class);
		startService(mServiceIntent);
	}

	@Override
	protected void onResume() {
		mReceiver = new ScanResultReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ScanResultReceiver.SCAN_RESULT_ACTION);
		// The permission argument means only broadcasts from senders holding that permission are
		// delivered. Registering here and unregistering in onPause means updates sent while paused
		// are not delivered to this activity.
		registerReceiver(mReceiver, intentFilter, "com.jaldano.systemdetection.RECEIVE", null);
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stopping ScanService ends its callbacks. The service's onDestroy then stops the scan; the
		// engine stays initialised for MonitorsService.
		super.onDestroy();
		if(mServiceIntent != null)
			stopService(mServiceIntent);
	}

	private void initViews() {
		mTitleTv = (TextView) findViewById(R.id.title_tx);
		mTitleTv.setOnClickListener(this);
		mProgressIv = (ProgressBar) findViewById(R.id.progress_iv);
		mProgressNumLayout = findViewById(R.id.progress_num_layout);
		mProgressNumTv = (TextView) findViewById(R.id.progress_num_tv);
		mScanResultIv = (ImageView) findViewById(R.id.scan_result_iv);
		mScanPathTv = (TextView) findViewById(R.id.scan_path_tv);
		mDangerResultIconIv = (ImageView) findViewById(R.id.danger_result_icon);
		mDangerNumTv = (TextView) findViewById(R.id.danger_num_tx);
		mResultList = (ListView) findViewById(R.id.danger_list);
		mListEmptyView = findViewById(R.id.dangerlist_null);
		mResultList.setEmptyView(mListEmptyView);
		mResultList.setAdapter(mListAdapter);
		// Initial state is no threats, count 0 and progress 0, with the path line shown and the
		// result icon hidden, matching the SCAN_START branch.
		mDangerResultIconIv.setImageDrawable(getResources().getDrawable(
				R.drawable.icon_no_danger));
		mDangerNumTv.setText(getString(R.string.num, 0));
		mProgressNumLayout.setVisibility(View.VISIBLE);
		mScanPathTv.setVisibility(View.VISIBLE);
		mScanResultIv.setVisibility(View.GONE);
		updateProgress(0);
	}

	private void initData() {
		mDangerPathList = new ArrayList<String>();
		mListAdapter = new DangerListAdapter(this, mDangerPathList);
	}
	
	private void updateProgress(int progress) {
		mProgressNumTv.setText(String.valueOf(progress));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_tx:
			finish();
			break;
		}
	}

	public class ScanResultReceiver extends BroadcastReceiver {

		public static final String SCAN_RESULT_ACTION = "com.jaldano.systemdetection.RESULT_RECEIVER";
		public static final String SCAN_STATE_KEY = "scan_state";
		public static final String PROGRESS_KEY = "progress";
		public static final String FILE_PATH_KEY = "file_path";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				System.out.println("broadcast intent is null");
			} else {
				// A missing state becomes -1, which falls to the handler's default branch and is
				// ignored; missing progress reads as 0.
				int scanState = intent.getIntExtra(SCAN_STATE_KEY, -1);
				int progress = intent.getIntExtra(PROGRESS_KEY, 0);
				String file = intent.getStringExtra(FILE_PATH_KEY);
				// Values are packed into what, arg1 and obj so the handler callback can apply
				// them.
				Message msg = mHandler.obtainMessage();
				msg.what = scanState;
				msg.arg1 = progress;
				msg.obj = file;
				mHandler.sendMessage(msg);
			}
		}
	}

	Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case SCAN_START:
				mProgressNumLayout.setVisibility(View.VISIBLE);
				mScanPathTv.setVisibility(View.VISIBLE);
				mScanResultIv.setVisibility(View.GONE);
				updateProgress(0);
				break;
			case SCAN_ING:
				int progress = msg.arg1;
				updateProgress(progress);
				String path = (String) msg.obj;
				mScanPathTv.setText(path);
				break;
			case SCAN_DANGER:
				String dangerPath = (String) msg.obj;
				// Repeated reports of the same path are counted once; for example, paths A, B, A
				// give a list and count of 2.
				if (!mDangerPathList.contains(dangerPath)) {
					mDangerPathList.add(dangerPath);
				}
				mListAdapter.notifyDataSetChanged();
				mDangerResultIconIv.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_danger));
				mDangerNumTv.setText(getString(R.string.num,
						mDangerPathList.size()));
				break;
			case SCAN_FINISH:
				mProgressIv.setIndeterminateDrawable(null);
				mProgressIv.setBackgroundDrawable(getResources().getDrawable(
						(R.drawable.circle_end)));
				// Marks that a scan has completed, which StartActivity's onResume reads to choose
				// its status text.
				PreferenceUtils.setNoScan(ScanActivity.this, false);
				mProgressNumLayout.setVisibility(View.GONE);
				mScanPathTv.setVisibility(View.INVISIBLE);
				mScanResultIv.setVisibility(View.VISIBLE);
				// Example: two distinct threat paths store systemSafe false and dangerNum 2, while
				// none stores true and 0.
				if (mDangerPathList.isEmpty()) {
					mScanResultIv.setImageDrawable(getResources().getDrawable(
							(R.drawable.icon_safe_result)));
					PreferenceUtils.setSystemSafe(ScanActivity.this, true);
					PreferenceUtils.setDangerNum(ScanActivity.this, 0);
				} else {
					mScanResultIv.setImageDrawable(getResources().getDrawable(
							(R.drawable.icon_danger_result)));
					PreferenceUtils.setSystemSafe(ScanActivity.this, false);
					PreferenceUtils.setDangerNum(ScanActivity.this,
							mDangerPathList.size());
				}
				break;
			default:
				break;
			}
			// Returning false lets the Handler also run its own handleMessage, which does nothing
			// here.
			return false;
		}
	});
}
