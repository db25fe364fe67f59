/*
 * Receives package size results, copies them into the activity's appInfo and refreshes the size
 * display on the UI thread.
 */
package com.jaldano.plugin.analyzer.ui;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import java.io.File;

class AppStatsObserver extends IPackageStatsObserver.Stub {

	final AnalyzerDetailActivity activity;
	
	AppStatsObserver(AnalyzerDetailActivity activity) {
		this.activity = activity;
		
	}
	
	@Override
	public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
		// Failed calls, null stats and an activity without appInfo or a source dir are ignored.
		// The code size is the length of the file at the source dir, not a value taken from the
		// stats.
		if (succeeded) {
			if (pStats != null && activity.appInfo != null && activity.appInfo.getSourceDir() != null) {
				
				activity.appInfo.setCodeSize(
					new File(activity.appInfo.getSourceDir()).length());
				activity.appInfo.setDataSize(pStats.dataSize);
				activity.appInfo.setCacheSize(pStats.cacheSize);
				activity.runOnUiThread(new Runnable() {

					public void run() {
						activity.refreshSizeInfo();
					}
					
				});
			}
			
		}
		
	}

}
