/*
 * Scans one target on a pool thread and hands its verdict to ScanManager. run picks a path from
 * the manager's scanType: 16 for an AppInfo built by the listing task, 32 for an installed package
 * and 64 for a bare apk path. Each path does nothing once the manager state is 4. Otherwise it
 * passes the file to scanFile, which uses a matching cached fast-scan record if there is one, or
 * else waits for the bound scan service and asks it. Each path that runs then reports the result,
 * calls decPending and finally checkScanOver, which keeps the manager's pending count in step with
 * submitTask.
 */
package com.jaldano.avlpro.scan;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.RemoteException;

import com.jaldano.avlpro.data.AppInfo;
import com.jaldano.avlpro.data.FastScanRecord;
import com.jaldano.avlpro.sdk.AVLA;
import com.jaldano.avlpro.sdk.Logger;
import com.jaldano.avlpro.sdk.ThreatClassifier;

import java.io.File;
import java.util.Iterator;

public class ScanAppTask implements Runnable {
    private PackageInfo packageInfo = null;
    final ScanManager manager;
    private AppInfo appInfo = null;
    /**
     * Put in front of scanFile's log lines; it stays empty here.
     */
    private String logPrefix = "";
    private String apkPath = null;

    /**
     * Keeps the manager and the app that scanAppInfo reads.
     */
    public ScanAppTask(ScanManager scanManager, AppInfo app) {
        this.manager = scanManager;
        apkPath = null;
        appInfo = app;
    }

 /**
  * Handles scanType 16. A package in whiteList or trustedList is not sent to the engine, but
  * reportResult still runs with a null verdict, so the app still appears in the results. An entry
  * without a package name is checked against whiteList by its file path only.
  */
 private void scanAppInfo() {
		if (manager.getState() != 4) {
			AppInfo app = appInfo;
			String filePath = app.getFilePath();
			// Stores the path in the manager's rotating three-slot preference store before any
			// scanning starts.
			manager.saveSlot(filePath);
			String displayName = app.getLabel();
			// Entries made from apk files found on the sd card carry only a path, so for those the
			// path is shown as progress.
			if (displayName != null) {
				manager.reportPath(displayName);
			} else {
				manager.reportPath(filePath);
			}
			String[] virusInfo = null;
			String packageName = app.getPackageName();
			if (packageName != null) {
				if (!manager.whiteList.contains(packageName)) {
					if (!manager.trustedList.contains(packageName)) {
						virusInfo = scanFile(filePath);
					}
				}
			} else {
				if (!manager.whiteList.contains(filePath)) {
					virusInfo = scanFile(filePath);
				}
			}
			// The result is reported before decPending, so the count reaches zero only after this
			// app has been delivered.
			reportResult(app, virusInfo);
			manager.decPending();
			manager.checkScanOver();
		}
	}

	private void reportResult(final AppInfo app, final String[] virusInfo) {
		AppInfo result = ThreatClassifier.applyResult(app, virusInfo);
		manager.reportApp(result);
	}

	/**
	 * Returns a two-element array whose first element is the virus name, or null. The default
	 * {null, ""} comes back when the scan is stopped, when the file is missing or when the service
	 * returns null. A RemoteException also leaves the default and raises error 4.
	 */
	private String[] scanFile(final String filePath) {
		String[] virusInfo;
		if (manager.getState() == 4) {
			virusInfo = new String[] { null, "" };
		} else {
			Logger.info(logPrefix + "SDKScaner:: " + filePath);
			File file = new File(filePath);
			if (!file.exists()) {
				Logger.info("SDKScaner:: " + filePath + " does't exist");
				return new String[] { null, "" };
			}

			virusInfo = new String[] { null, "" };

			// The cache is checked only when loadCache found records. A hit returns the stored
			// virus name without contacting the service.
			if (manager.cachedApps.size() != 0) {
				FastScanRecord fastScanRecord = findCachedResult(filePath);
				if (fastScanRecord != null) {
					virusInfo[0] = fastScanRecord.getVirusName();
					return virusInfo;
				}
			}
			// Asks the manager's handler to bind the service on its own thread. bindScanService
			// does nothing when the service is already bound, so sending this for every file only
			// repeats a check.
			manager.rebindHandler.sendEmptyMessage(0);

			// wait until the scan service reports that it is connected
			while (!manager.getCloudFlag("isconnect")) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e2) {
					e2.printStackTrace();
				}
			}
			try {
				virusInfo = manager.scanService.scanPath(filePath);
				if (virusInfo == null) {
					virusInfo = new String[] { null, "" };
				}
			} catch (RemoteException e1) {
				manager.notifyError(4);
				e1.printStackTrace();
			}
			Logger.info(logPrefix + "ret:: " + filePath + "::" + virusInfo[0]);
		}
		return virusInfo;
	}

	/**
	 * A record matches only when four values all agree: the file name, the file's lastModified
	 * time as decimal text, the engine library version, and the manager's scanId. A changed file,
	 * a new library or different scan options therefore force a fresh scan. The whole list is
	 * walked and the last match wins.
	 */
	private FastScanRecord findCachedResult(final String filePath) {
		String installTime = "" + new File(filePath).lastModified();
		String dbVersion = AVLA.getInstance().GetLibVersion();

		FastScanRecord record = null;

		Iterator<FastScanRecord> iter = manager.cachedApps.iterator();

		while (iter.hasNext()) {
			FastScanRecord item = iter.next();
			if (filePath.equals(item.getFileName())
					&& installTime.equals(item.getInstallDate())
					&& dbVersion.equals(item.getDbVersion())
					&& manager.scanId.equals(item.getSwitchState())) {
				record = item;
			}
		}
		return record;
	}

    private void scanApkPath() {
        if (manager.getState() != 4) {
            AppInfo app = new AppInfo();
            app.setFilePath(apkPath);
            app.setLabel(apkPath);
            String[] virusInfo = scanFile(apkPath);
            // The result is reported only while the scan is still in state 6. The pending count is
            // released either way.
            if (manager.getState() == 6) {
                reportResult(app, virusInfo);
            }
            manager.decPending();
            manager.checkScanOver();
        }
    }

    private void scanPackage() {
        if (manager.getState() != 4) {
            PackageInfo pkg = packageInfo;
            ApplicationInfo appInfo = pkg.applicationInfo;
            // A set FLAG_SYSTEM bit marks a system app, and that is passed into the AppInfo.
            boolean isSystem = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
            AppInfo app = manager.buildAppInfo(pkg, isSystem);

            String filePath = appInfo.sourceDir;
            String displayName = appInfo.loadLabel(manager.packageManager).toString();

            manager.reportPath(displayName);

            String[] virusInfo = scanFile(filePath);
            reportResult(app, virusInfo);

            manager.decPending();
            manager.checkScanOver();
        }
    }

    /**
     * Any scanType other than 16, 32 or 64 returns without calling decPending or checkScanOver.
     */
    public void run() {
        switch (manager.scanType) {
            case 16:
                scanAppInfo();
                break;
            case 32:
                scanPackage();
                break;
            case 64:
                scanApkPath();
                break;
            default:
                return;
        }
    }


}
