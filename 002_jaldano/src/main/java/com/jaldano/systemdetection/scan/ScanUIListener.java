package com.jaldano.systemdetection.scan;

/**
 * Scan progress callbacks. ScanService implements them to broadcast each event.
 */
public interface ScanUIListener {
	// 扫描开始的回调方法
	void onScanStart();

	// 扫描进度的回调方法，path 表示当前扫描的路径
	void onScanning(int progress, String path);

	// 发现威胁的回调方法，dangerFilePath 表示威胁对象的路径
	void onDangerFile(String dangerFilePath);

	// 扫描结束的回调方法
	void onScanFinish();
}
