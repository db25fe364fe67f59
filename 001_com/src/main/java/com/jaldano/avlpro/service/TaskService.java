/*
 * onStartCommand saves three things in fields: the package name, the external storage root and the
 * auto-delete setting. It then starts ApkParseTask with this service. nextApkPath walks the
 * storage tree, comparing each archive's package name with pkgName. The handler belongs to the
 * thread that creates the service, and for message 1 it shows an ApkDialog with the app's name and
 * APK path. The fields must be set before the task starts, because the search reads pkgName.
 */
package com.jaldano.avlpro.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.AppInfo;
import com.jaldano.widget.ApkDialog;

import java.io.File;

/**
 * Installer-APK clean-up, started by CleanApkReceiver with extra "pkgName" after a package is installed:
 * ApkParseTask looks on external storage for the APK file of that package, then deletes it at once when
 * "apkAddService_default_auto" is set, or else offers to delete it in an ApkDialog (message 1).
 */
public class TaskService extends Service {

	File scanTarget;
	boolean deleteMode;
	private String pkgName;

	/**
	 * Only message 1 is handled, and its obj must be an AppInfo, or the cast fails.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				AppInfo appInfo = (AppInfo) msg.obj;
				ApkDialog dialog = new ApkDialog(TaskService.this, R.style.AppDialog);
				dialog.setName(appInfo.getAppName());
				dialog.setPath(appInfo.getApkPath());
				dialog.show();
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A start without the extra, or a null intent, starts no search.
		if (intent != null && intent.getStringExtra("pkgName") != null) {
			pkgName = intent.getStringExtra("pkgName");
			scanTarget = Environment.getExternalStorageDirectory();
			// The default is false, so the delete dialog is offered unless the setting was turned
			// on.
			deleteMode = getSharedPreferences("setting", MODE_PRIVATE).getBoolean("apkAddService_default_auto", false);
			new ApkParseTask(this).start();
		}
		return START_NOT_STICKY;
	}

	/**
	 * Depth first: the path of the first APK file under dir whose package is pkgName, or null.
	 */
	String nextApkPath(File dir) {
		// listFiles returns null when dir is not a directory or cannot be read, and that ends this
		// branch with no match.
		File[] files = dir.listFiles(new ApkFileFilter(this));
		if (files == null) {
			return null;
		}
		for (File file : files) {
			String path = null;
			// Subdirectories are searched as they come in the listing. A match found deep inside
			// one is returned at once, before the remaining entries.
			if (file.isDirectory()) {
				path = nextApkPath(file);
			} else {
				// getPackageArchiveInfo gives null for a file it cannot parse as a package, and
				// such files are skipped.
				PackageInfo info = getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
				if (info != null && pkgName.equals(info.packageName)) {
					path = file.getPath();
				}
			}
			if (path != null) {
				return path;
			}
		}
		return null;
	}
}
