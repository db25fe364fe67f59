/*
 * Builds both lists on a background thread as new local lists and publishes each by a single
 * reference swap, so a getter returns either the previous list or the complete new one. The
 * constructor starts the first load at once, and every rescan starts another thread of its own.
 * The handler's message 1 is the only sign that a load has finished, so callers read the getters
 * after it.
 */
package com.jaldano.avlpro.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Handler;

import com.jaldano.avlpro.AppDataProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads, off the UI thread, the dangerous (provider scan_result 1) and suspicious (2) apps of the
 * last scan that are still installed (files: still present), then posts what=1 to the handler.
 * The apps carry the scan level: 2 for dangers, 1 for suspects.
 */
public class DangerScanner {

	private final Context context;
	private final Handler handler;
	/**
	 * volatile so the reference the loader thread writes is seen by the UI thread. This class does
	 * not change a list after it is published.
	 */
	private volatile List<AppInfo> dangerApps = new ArrayList<AppInfo>();
	private volatile List<AppInfo> suspectApps = new ArrayList<AppInfo>();

	public DangerScanner(Context context, Handler handler) {
		// Only the application context is kept, so a scanner that lives on does not hold the
		// Activity that created it.
		this.context = context.getApplicationContext();
		this.handler = handler;
		rescan();
	}

	public List<AppInfo> getDangerApps() {
		return dangerApps;
	}

	public List<AppInfo> getSuspectApps() {
		return suspectApps;
	}

	public void rescan() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				load();
				// Sent after load returns, even when the query gave no cursor and both lists are
				// empty.
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	final void load() {
		List<AppInfo> dangers = new ArrayList<AppInfo>();
		List<AppInfo> suspects = new ArrayList<AppInfo>();
		PackageManager pm = context.getPackageManager();
		String[] projection = { "scan_path", "scan_result", "v_name", "v_description", "pkg_name", "scan_date", "app_version" };
		Cursor c = context.getContentResolver().query(AppDataProvider.CONTENT_URI, projection,
				"scan_result=? OR scan_result=?", new String[] { "1", "2" }, null);
		if (c != null) {
			while (c.moveToNext()) {
				String pkg = c.getString(c.getColumnIndex("pkg_name"));
				String path = c.getString(c.getColumnIndex("scan_path"));
				AppInfo app = new AppInfo();
				app.setPackageName(pkg);
				app.setFilePath(path);
				// The path is only the fallback label: it stays only for rows without a package
				// name, because an installed package replaces it with its loaded label.
				app.setLabel(path);
				// A row with a package is kept only while that package is installed; a row without
				// one is kept only while its file exists. For example, an uninstalled package
				// throws NameNotFoundException, and its row is skipped.
				if (pkg != null) {
					try {
						ApplicationInfo ai = pm.getApplicationInfo(pkg, 0);
						app.setLabel(ai.loadLabel(pm).toString());
					} catch (PackageManager.NameNotFoundException e) {
						continue;
					}
				} else if (path == null || !new File(path).exists()) {
					continue;
				}
				app.setVirusName(c.getString(c.getColumnIndex("v_name")));
				app.setVirusDescription(c.getString(c.getColumnIndex("v_description")));
				app.setScanDate(c.getString(c.getColumnIndex("scan_date")));
				app.setAppVersion(c.getString(c.getColumnIndex("app_version")));
				if (c.getInt(c.getColumnIndex("scan_result")) == 1) {
					app.setScanResult(2);
					dangers.add(app);
				} else {
					app.setScanResult(1);
					suspects.add(app);
				}
			}
			c.close();
		}
		// Assigned only after the cursor is fully read, so no reader sees a half-built list.
		dangerApps = dangers;
		suspectApps = suspects;
	}
}
