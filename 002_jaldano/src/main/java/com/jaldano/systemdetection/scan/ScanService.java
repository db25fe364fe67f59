/*
 * Runs a scan on the shared SystemLibsManager and relays its progress to ScanActivity as
 * broadcasts. onCreate registers this service as the manager's ScanUIListener. Each non-null start
 * then initialises the engine, scans and uploads the log file on a worker thread, in that order.
 * Each callback writes a state code from ScanActivity plus its data into one reused intent and
 * broadcasts it. Destroying the service stops the manager.
 */
package com.jaldano.systemdetection.scan;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jaldano.systemdetection.libs.SystemLibsManager;
import com.jaldano.systemdetection.ui.ScanActivity;
import com.jaldano.systemdetection.ui.ScanActivity.ScanResultReceiver;

public class ScanService extends Service implements ScanUIListener {

	private SystemLibsManager mSystemLibsManager;
	/**
	 * Reused by every callback, so extras persist: a SCAN_FINISH broadcast still carries the last
	 * progress and path, and receivers must dispatch on SCAN_STATE_KEY alone.
	 */
	private Intent mReceiverIntent;

	@Override
	public void onCreate() {
		super.onCreate();
		mSystemLibsManager = SystemLibsManager.getInstance();
		mSystemLibsManager.setScanUIListener(this);
		mReceiverIntent = new Intent(ScanResultReceiver.SCAN_RESULT_ACTION);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent comes from a system restart with no request, so the service stops itself
		// instead of scanning.
		if (intent != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					mSystemLibsManager.initSystemLibs(getApplicationContext());
					mSystemLibsManager.startScan();
					mSystemLibsManager.uploadLogFile(getApplicationContext());
				}
			}).start();
		} else {
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mSystemLibsManager != null) {
			mSystemLibsManager.stop();
		}
	}

	// 扫描开始的回调方法
	@Override
	public void onScanStart() {
		mReceiverIntent.putExtra(ScanResultReceiver.SCAN_STATE_KEY,
				ScanActivity.SCAN_START);
		sendBroadcast(mReceiverIntent);
	}

	// 扫描进度的回调方法，path 表示当前扫描的路径
	@Override
	public void onScanning(int progress, String path) {
		mReceiverIntent.putExtra(ScanResultReceiver.SCAN_STATE_KEY,
				ScanActivity.SCAN_ING);
		mReceiverIntent.putExtra(ScanResultReceiver.PROGRESS_KEY, progress);
		mReceiverIntent.putExtra(ScanResultReceiver.FILE_PATH_KEY, path);
		sendBroadcast(mReceiverIntent);
	}

	// 发现威胁的回调方法，dangerFilePath 表示威胁对象的路径
	@Override
	public void onDangerFile(String dangerFilePath) {
		mReceiverIntent.putExtra(ScanResultReceiver.SCAN_STATE_KEY,
				ScanActivity.SCAN_DANGER);
		mReceiverIntent.putExtra(ScanResultReceiver.FILE_PATH_KEY,
				dangerFilePath);
		sendBroadcast(mReceiverIntent);
	}

	// 扫描结束的回调方法
	@Override
	public void onScanFinish() {
		mReceiverIntent.putExtra(ScanResultReceiver.SCAN_STATE_KEY,
				ScanActivity.SCAN_FINISH);
		sendBroadcast(mReceiverIntent);
	}

}
