/*
 * A background task that lists installed apps, user apps first and then system apps, and reports
 * each as an AppInfo merged from three sources: the package manager, scan results behind a content
 * provider, and cache files whose MD5 is checked against ScanLogDb. AnalyzerManager also sets
 * status 9 on the app under analysis and -1 on apps already in the service's results. Callbacks go
 * to one ScanCallback on the worker thread, and the totals are saved to ScanSettings at the end.
 * cancel stops the loop between packages.
 */
package com.jaldano.plugin.analyzer;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.AppInfo;
import com.jaldano.avlpro.data.ScanLogDb;
import com.jaldano.avlpro.settings.ScanSettings;
import com.jaldano.avlpro.sdk.AVLA;
import com.jaldano.util.AppUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InstalledAppScanTask extends AsyncTask {
	public static final Uri MY_PROVIDER_URI = Uri
			.parse("content://com.jaldano.avlpro.MyProvider");
	private Context context;
	private PackageManager packageManager;
	private List installedPackages;
	/**
	 * Counts every app visited across both passes; cachedCount counts those with an unchanged
	 * cache file. Neither is reset, and scanAll writes both to ScanSettings.
	 */
	private int totalCount;
	private int cachedCount;
	private boolean cancelled = false;
	private ScanCallback callback;
	/**
	 * Shared by both notify methods, so onScanStarted fires once, before the first app of either
	 * kind.
	 */
	private boolean firstNotify = true;
	private String cacheDir;

	public InstalledAppScanTask(Context context) {
		this.context = context;
		this.packageManager = this.context.getPackageManager();

		// The package list is read once here, so apps installed or removed after construction are
		// not reflected in the scan.
		this.installedPackages = this.packageManager.getInstalledPackages(0);

		this.cacheDir = (AppUtils.getExternalStorageDirOrNull() + "/avl/cache");
	}

	private AppInfo buildAppInfo(PackageInfo pi) {
		ApplicationInfo ai = pi.applicationInfo;
		AppInfo appInfo = new AppInfo();
		String packageName = ai.packageName;
		appInfo.setPackageName(packageName);

		appInfo.setLabel(ai.loadLabel(this.packageManager).toString());

		String appLoc = ai.sourceDir;

		appInfo.setSourcePath(appLoc);

		// Index 2 is the APK size in bytes. Index 3 is the APK's last-modified time, which also
		// forms the cache file name, so replacing the APK changes the expected file name.
		String[] info = new String[] { pi.versionName,
				String.valueOf(pi.versionCode),
				String.valueOf((int) new File(appLoc).length()),
				new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss")
						.format(new Date(new File(appLoc).lastModified())) };
		appInfo.setVersionInfo(info);
		if (AppUtils.isAvlPackage(packageName)) {
			appInfo.appType = 2;
		}

		// When no cache file matches, this gives 0, which formatElapsed turns into an empty
		// string.
		long cacheTime = getCacheTime(packageName);
		appInfo.setCacheAge(formatElapsed(cacheTime));
		appInfo.setStatus(10);
		return appInfo;
	}

	private File getCacheFile(AppInfo appInfo) {
		// cache files are named "<package>&<install date>"
		String cacheFile = this.cacheDir + "/" + appInfo.getPackageName() + "&"
				+ appInfo.getVersionInfo()[3];

		return new File(cacheFile);
	}

	/**
	 * Keyed by pkg_name, so a later row for the same package replaces an earlier one. A null
	 * cursor gives an empty map.
	 */
	public static Map loadCachedApps(Context context) {
		ContentResolver cr = context.getContentResolver();
		String[] projection = {"v_name", "v_description", "scan_path",
				"scan_result", "scan_date", "pkg_name", "exist_flag",
				"app_version"};

		Map map = new HashMap();
		Cursor cursor = cr.query(MY_PROVIDER_URI, projection, null, null, null);

		while ((cursor != null) && (cursor.moveToNext())) {
			AppInfo appInfo = new AppInfo(cursor.getString(cursor
					.getColumnIndex("pkg_name")), cursor.getInt(cursor
					.getColumnIndex("scan_result")), cursor.getString(cursor
					.getColumnIndex("v_name")), cursor.getString(cursor
					.getColumnIndex("v_description")), cursor.getString(cursor
					.getColumnIndex("app_version")));

			map.put(cursor.getString(cursor.getColumnIndex("pkg_name")),
					appInfo);
		}
		if (cursor != null) {
			cursor.close();
		}
		return map;
	}

	/**
	 * For each non-system package, applies in order: the cached scan result, status 9 if it is the
	 * app under analysis, status -1 if the service already holds a result for it, and then the
	 * cache-file check. When cancelled it stops early but still sends onUserAppsScanned.
	 */
	private void scanUserApps() {
		AnalyzerManager am = AnalyzerManager.getInstance(this.context);
		AppInfo currentApp = am.getCurrentApp();

		List results = am.getResults();
		Map cachedApps = loadCachedApps(this.context);

		if ((this.installedPackages != null)
				&& (!this.installedPackages.isEmpty())) {
			Iterator packageIterator = this.installedPackages.iterator();
			while (packageIterator.hasNext()) {
				PackageInfo packageInfo = (PackageInfo) packageIterator.next();

				if (this.cancelled) {
					break;
				}
				// FLAG_SYSTEM is a single bit, so the masked value is either 0 or the flag; a
				// value of 0 means the flag is clear.
				if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {

					this.totalCount += 1;

					AppInfo appInfo = buildAppInfo(packageInfo);

					appInfo.setSystemApp(false);

					String packageName = appInfo.getPackageName();

					if ((cachedApps.size() != 0)
							&& (cachedApps.containsKey(packageName))) {
						AppInfo cacheInfo = (AppInfo) cachedApps
								.get(packageName);

						if (cacheInfo != null) {
							appInfo.setScanResult(cacheInfo.getScanResult());
							appInfo.setVirusName(cacheInfo.getVirusName());
							appInfo.setVirusDescription(cacheInfo.getVirusDescription());
						}
					}

					if ((currentApp != null)
							&& (packageName.equals(currentApp.getPackageName()))) {
						appInfo.setStatus(9);
					}
					if ((results != null) && (!results.isEmpty())) {
						Iterator iterator = results.iterator();

						while (iterator.hasNext()) {
							AppInfo resultApp = (AppInfo) iterator.next();

							String methodPackage = resultApp.getPackageName();
							// The current app is excluded here, so it keeps status 9. For example,
							// with "a" under analysis and results holding "a" and "b", only "b"
							// gets -1.
							if ((TextUtils.equals(packageName, methodPackage))
									&& (currentApp == null || !TextUtils.equals(methodPackage,
											currentApp.getPackageName()))) {
								appInfo.setStatus(-1);
							}

						}

					}

					File checkFile = getCacheFile(appInfo);

					// A cache file counts only while its MD5 still matches ScanLogDb. Otherwise
					// both the file and its record are removed, and the app is reported as not
					// cached.
					if (checkFile.exists()) {
						if (isCacheChanged(packageName)) {
							checkFile.delete();
							deleteCacheRecord(packageName);
							appInfo.setCached(false);
						} else {
							this.cachedCount += 1;
							appInfo.setCached(true);
						}
					} else {
						appInfo.setCached(false);
					}

					notifyUserApp(appInfo);
					deleteStaleCache(appInfo);
				}
			}
		}
		notifyUserScanDone();
	}

	/**
	 * Deletes each file in the cache directory whose name before '&' equals the package but whose
	 * full name differs from the current "<package>&<time>" form. Only the file for the installed
	 * APK survives. An unlistable directory gives null and nothing happens.
	 */
	private void deleteStaleCache(AppInfo appInfo) {
		File file = new File(this.cacheDir);
		String[] cacheFiles = file.list();
		if (cacheFiles != null)
			for (String tempFile : cacheFiles) {
				String[] packageVersion = tempFile.split("&");
				if ((packageVersion != null) && (packageVersion.length > 0)
						&& (packageVersion[0].equals(appInfo.getPackageName()))) {
					String latestFile = appInfo.getPackageName() + "&"
							+ appInfo.getVersionInfo()[3];
					if (!tempFile.equals(latestFile)) {
						File fileToDelete = new File(this.cacheDir + "/"
								+ tempFile);
						fileToDelete.delete();
					}
				}
			}
	}

	/**
	 * Mirrors scanUserApps for packages with FLAG_SYSTEM set, and also marks disabled packages. It
	 * ends with onSystemAppsScanned even when cancelled.
	 */
	private void scanSystemApps() {
		AnalyzerManager am = AnalyzerManager.getInstance(this.context);
		AppInfo currentApp = am.getCurrentApp();

		List results = am.getResults();

		Map cachedApps = loadCachedApps(this.context);

		if ((this.installedPackages != null)
				&& (!this.installedPackages.isEmpty())) {
			Iterator packageIterator = this.installedPackages.iterator();
			while (packageIterator.hasNext()) {
				PackageInfo packageInfo = (PackageInfo) packageIterator.next();

				if (this.cancelled) {
					break;
				}
				if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {

					this.totalCount += 1;

					AppInfo appInfo = buildAppInfo(packageInfo);

					String packageName = appInfo.getPackageName();

					if ((cachedApps.size() != 0)
							&& (cachedApps.containsKey(packageName))) {
						AppInfo cacheInfo = (AppInfo) cachedApps
								.get(packageName);

						if (cacheInfo != null) {
							appInfo.setScanResult(cacheInfo.getScanResult());
							appInfo.setVirusName(cacheInfo.getVirusName());
							appInfo.setVirusDescription(cacheInfo.getVirusDescription());
						}
					}

					if ((currentApp != null)
							&& (packageName.equals(currentApp.getPackageName()))) {
						appInfo.setStatus(9);
					}
					if ((results != null) && (!results.isEmpty())) {
						Iterator iterator = results.iterator();
						while (iterator.hasNext()) {
							AppInfo resultApp = (AppInfo) iterator.next();
							String methodPackage = resultApp.getPackageName();
							if ((TextUtils.equals(packageName, methodPackage))
									&& (currentApp == null || !TextUtils.equals(methodPackage,
											currentApp.getPackageName()))) {
								appInfo.setStatus(-1);
							}

						}

					}

					File checkFile = getCacheFile(appInfo);
					if (checkFile.exists()) {
						if (isCacheChanged(packageName)) {
							checkFile.delete();
							deleteCacheRecord(packageName);
							appInfo.setCached(false);
						} else {
							this.cachedCount += 1;
							appInfo.setCached(true);
						}
					} else {
						appInfo.setCached(false);
					}

					appInfo.setSystemApp(true);

					// The disabled list is fetched again for each system package.
					List disabledApps = AppUtils
							.listDisabledPackages();

					if (disabledApps.contains(packageName)) {
						appInfo.setDisabled(true);
					} else {
						appInfo.setDisabled(false);
					}

					notifySystemApp(appInfo);
					deleteStaleCache(appInfo);
				}
			}
		}
		notifySystemScanDone();
	}

	private void notifyUserApp(AppInfo app) {
		if ((this.firstNotify) && (this.callback != null)) {
			this.callback.onScanStarted();
			this.firstNotify = false;
		}
		if (this.callback != null)
			this.callback.onUserAppFound(app);
	}

	private void deleteCacheRecord(String packageName) {
		ScanLogDb db = new ScanLogDb(this.context);
		db.deleteCheckFile(packageName);
		db.close();
	}

	private void notifyUserScanDone() {
		if (this.callback != null)
			this.callback.onUserAppsScanned();
	}

	private void notifySystemApp(AppInfo app) {
		if ((this.firstNotify) && (this.callback != null)) {
			this.callback.onScanStarted();
			this.firstNotify = false;
		}
		if (this.callback != null)
			this.callback.onSystemAppFound(app);
	}

	private void notifySystemScanDone() {
		if (this.callback != null)
			this.callback.onSystemAppsScanned();
	}

	/**
	 * Returns the modification time of the first listed cache file whose name starts with the
	 * package name. It returns 0 when no file matches, the name is null, or the directory cannot
	 * be listed.
	 */
	public long getCacheTime(String packageName) {
		long fileTime = 0L;
		if (packageName != null) {
			File dir = new File(this.cacheDir);
			String[] cached = dir.list();
			if (cached != null) {
				String[] names = cached;
				int i = 0;
				int j = names.length;
				while (i < j) {
					String fileName = names[i];
					if (fileName.startsWith(packageName)) {
						File file = new File(this.cacheDir + "/" + fileName);
						fileTime = file.lastModified();
						return fileTime;
					}
					i++;
				}
			}
		}
		return fileTime;
	}

	/**
	 * For example, a file written 36 hours ago gives 129,600,000 ms, which divides down to 1 whole
	 * day and yields the last_analyze_time text with 1. Under 24 hours, or a time in the future,
	 * gives 0 or less and an empty string.
	 */
	public String formatElapsed(long cacheTime) {
		StringBuilder elapsedBuilder = new StringBuilder();
		if (cacheTime == 0L)
			elapsedBuilder.append("");
		else {
			// whole days since the cache file was written
			long elapsedTime = (System.currentTimeMillis() - cacheTime) / 1000L
					/ 60L / 60L / 24L;

			if ((elapsedTime != 0L) && (elapsedTime >= 0L))
				elapsedBuilder.append(this.context.getString(R.string.last_analyze_time,
						new Object[] { Long.valueOf(elapsedTime) }));
			else {
				elapsedBuilder.append("");
			}
		}

		return elapsedBuilder.toString();
	}

	/**
	 * Runs both passes one after the other on the worker thread, then stores the counts. After a
	 * cancel, the counts reached so far are still saved.
	 */
	protected Void scanAll(Void[] args)

	{
		scanUserApps();

		scanSystemApps();

		ScanSettings.getInstance().setAnalyzeCount(this.cachedCount);
		ScanSettings.getInstance().setAllApp(this.totalCount);
		return null;
	}

	/**
	 * Checked once per package inside each pass, so the package currently being handled finishes
	 * first.
	 */
	public void cancel() {
		this.cancelled = true;
	}

	public void setCallback(ScanCallback callback) {
		this.callback = callback;
	}

	/**
	 * Returns true when ScanLogDb has no record. Otherwise it hashes the recorded file in the
	 * cache directory and reports a change unless the hash equals the stored value in slot 1; a
	 * null hash also counts as changed.
	 */
	public boolean isCacheChanged(String packageName) {
		boolean changed = true;

		ScanLogDb db = new ScanLogDb(this.context);

		String[] file = db.getCheckFile(packageName);
		db.close();
		if ((file == null) || (file.length == 0)) {
			return true;
		}
		String scanFile = file[0];

		String fileMD5 = AVLA.getInstance().GetFileMD5(
				this.cacheDir + "/" + scanFile, 32);

		if ((fileMD5 != null) && (fileMD5.equals(file[1])))
			changed = false;
		return changed;
	}

	@Override
	protected Object doInBackground(Object... voids) {
		return scanAll(null);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
