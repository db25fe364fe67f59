/*
 * Handles one APK per run on a fresh thread started by start: it asks the service for the next
 * path under scanTarget and either deletes that file in delete mode or resolves its app name.
 */
package com.jaldano.avlpro.service;

import android.os.Message;

import com.jaldano.avlpro.data.AppInfo;
import com.jaldano.util.AppUtils;

import java.io.File;

class ApkParseTask implements Runnable {

	final TaskService service;

	ApkParseTask(TaskService service) {
		this.service = service;
	}

	public void start() {
		new Thread(this).start();
	}

	@Override
	public void run() {

		if (service.scanTarget != null) {
			String apkPath = service.nextApkPath(service.scanTarget);
			if (apkPath != null) {
				if (service.deleteMode) {
					File apkFile = new File(apkPath);
					apkFile.delete();
				} else {
					AppInfo appInfo = new AppInfo();
					appInfo.setPath(apkPath);
					AppUtils.loadArchiveAppName(service, appInfo, false);
					// Only archives whose name could be loaded reach the handler, as what 1 with
					// the AppInfo as obj; others are dropped silently.
					if (appInfo.getAppName() != null) {
						Message message = service.handler.obtainMessage();
						message.what = 1;
						message.obj = appInfo;
						service.handler.sendMessage(message);
					}
				}
			}
		}
	}
}
