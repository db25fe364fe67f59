/*
 * Works out how many targets a scan will visit, reports that total, then starts the real walk. It
 * uses the same flag bits as ScanAppsTask: 1 for system apps, 2 for user apps and 4 for the sd
 * card. Apps are counted by listing installed packages, and apks on the sd card by the engine's
 * GetApkCount. After reportTotal it releases its own pending slot and queues a ScanAppsTask, so
 * the walk starts only once the total is known.
 */
package com.jaldano.avlpro.scan;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.jaldano.avlpro.sdk.AVLA;

import java.util.List;

class ScanCountTask implements Runnable {
    /**
     * Running total; it starts at 0 for each task.
     */
    private int scanCount = 0;
    final ScanManager manager;
    private int scanFlags = 0;

    public ScanCountTask(ScanManager scanManager, int flags) {
        this.manager = scanManager;
        scanCount = 0;
        scanFlags = flags;
    }

    public void run() {

        // With both app bits set, every installed package that shouldFilter keeps is counted.
        // Logging is off here, so counting reports nothing.
        if ((scanFlags & 1) > 0 && (scanFlags & 2) > 0) {
            List<PackageInfo> installedPackages = manager.packageManager.getInstalledPackages(0);
            int count = installedPackages.size();
            for (int i = 0; i < count; ++i) {
                if (manager.getState() == 4) {
                    return;
                }
                PackageInfo pkgInfo = installedPackages.get(i);
                ApplicationInfo appInfo = pkgInfo.applicationInfo;
                String userPackage = appInfo.packageName;
                boolean filter = manager.shouldFilter(userPackage, appInfo.sourceDir, false);
                if (!filter) {
                    ++scanCount;
                }
            }

        } else if ((scanFlags & 1) > 0) {
            // Reuses the system count stored by the last full listing. A stored 0 means none is
            // known, so the packages are listed again, and in this path no filter is applied.
            int systemAppsCount = manager.settings.getSystemCount();
            if (systemAppsCount == 0) {
                List<PackageInfo> installedPackages = manager.packageManager.getInstalledPackages(0);
                int count = installedPackages.size();
                for (int i = 0; i < count; i++) {
                    if (manager.getState() == 4) {
                        return;
                    }
                    PackageInfo pkgInfo = installedPackages.get(i);
                    ApplicationInfo appInfo = pkgInfo.applicationInfo;
                    boolean isSystem = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
                    if (isSystem) {
                        ++scanCount;
                    }
                }
            } else {
                // scanCount is still 0 here, so a stored 42 gives 42.
                scanCount = systemAppsCount + scanCount;
            }
        } else if ((scanFlags & 2) > 0) {
            // Counts user packages that shouldFilter keeps, again with logging off.
            List<PackageInfo> installedPackages = manager.packageManager.getInstalledPackages(0);
            int count = installedPackages.size();
            for (int i = 0; i < count; ++i) {
                if (manager.getState() == 4) {
                    return;
                }
                PackageInfo pkgInfo = installedPackages.get(i);
                ApplicationInfo appInfo = pkgInfo.applicationInfo;
                boolean isSystem = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
                if (!isSystem) {
                    String userPackage = appInfo.packageName;
                    boolean filter = manager.shouldFilter(userPackage, appInfo.sourceDir, false);
                    if (!(filter)) {
                        ++scanCount;
                    }
                }
            }

        }

        if ((scanFlags & 4) > 0) {
            if (Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED)) {
                // Adds the engine's apk count for the sd card path, but only when storage is
                // mounted.
                scanCount += AVLA.getInstance().GetApkCount(manager.getSdcardPath());
            }
        }

        if ((scanFlags & 8) > 0) {
        }

        // A stop during counting returns earlier, so in that case neither the total nor the
        // follow-up walk happens.
        manager.reportTotal(scanCount);
        manager.decPending();

        // startScan passes engineMode as this task's flags, so the walk uses the same mask that
        // was counted.
        ScanAppsTask appsTask = new ScanAppsTask(manager, manager.engineMode);
        manager.submitTask(appsTask);

        manager.checkScanOver();
    }



}
