/*
 * Receives InstalledAppScanTask progress on its worker thread: one start, then per-app finds, then
 * the completion of each pass.
 */
package com.jaldano.plugin.analyzer;

import com.jaldano.avlpro.data.AppInfo;

public interface ScanCallback
{
	void onScanStarted();

	void onUserAppFound(AppInfo appInfo);

	void onSystemAppFound(AppInfo appInfo);

	void onSystemAppsScanned();

	void onUserAppsScanned();
}
