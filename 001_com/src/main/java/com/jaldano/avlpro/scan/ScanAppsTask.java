/*
 * Turns a bit mask of scan targets into queued ScanAppTask jobs on the manager's pool. Bit 1
 * selects system apps and bit 2 user apps; with both set, every installed package is listed in one
 * pass. Bit 4 adds a recursive search of the sd card path for .apk files. run moves the manager to
 * state 6 and records the scan time before queuing anything. It releases its own pending slot only
 * after all targets are queued, so checkScanOver cannot see zero while the walk is still going.
 */
package com.jaldano.avlpro.scan;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.jaldano.avlpro.data.AppInfo;

import java.io.File;
import java.util.List;

class ScanAppsTask implements Runnable {
    /**
     * Comes from the manager's engineMode. Bit 1 means system apps, 2 user apps and 4 the sd card.
     */
    private int scanFlags = 0;
    final ScanManager manager;

    public ScanAppsTask(ScanManager scanManager, int flags) {
        this.manager = scanManager;
        scanFlags = flags;
    }

    /**
     * The app choice is exclusive, so flags 1 and 2 together use one listing instead of two, while
     * the sd card step runs independently. For example, flags 7 run scanAllInstalled and then
     * scanSdcard, and flags 4 run only the sd card.
     */
    private void runScanSteps() {
        if ((scanFlags & 1) > 0
                && (scanFlags & 2) > 0) {
            scanAllInstalled();
        } else if ((scanFlags & 1) > 0) {
            scanSystemApps();
        } else if ((scanFlags & 2) > 0) {
            scanUserApps();
        }

        if ((scanFlags & 4) > 0) {
            scanSdcard();
        }
    }

    /**
     * Walks depth first and checks for state 4 before each child, so a stop cuts the walk short.
     * listFiles returns null for an unreadable directory, which is skipped. The extension test is
     * case-insensitive, so APP.APK counts. A found apk gets an AppInfo holding only its path.
     */
    private void scanDirectory(String path) {
        if (manager.getState() != 4) {
            File file = new File(path);
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files == null) {
                    return;
                }
                int count = files.length;
                for (int i = 0; i < count; ++i) {
                    if (manager.getState() == 4) return;
                    File childFile = files[i];
                    scanDirectory(childFile.getAbsolutePath());
                }
            } else if (file.isFile()) {
                String fileInfo = file.getName();
                if (fileInfo.toLowerCase().endsWith(".apk")) {
                    AppInfo app = new AppInfo();
                    app.setFilePath(file.getAbsolutePath());
                    ScanAppTask task = new ScanAppTask(manager, app);
                    manager.submitTask(task);
                }
            }
        }
    }

    /**
     * Queues every installed package whose source file exists and that shouldFilter keeps, with
     * logging on so filtered packages are reported. Counts system packages as it goes, including
     * ones with missing files, and stores that count so ScanCountTask's system-only path can reuse
     * it. A stop returns before the count is stored, so the previous value stays.
     */
    private void scanAllInstalled() {
        List<PackageInfo> installedPackages =
                manager.packageManager.getInstalledPackages(0);
        int sysCount = 0;
        int count = installedPackages.size();

        for (int i = 0; i < count; ++i) {
            if (manager.getState() == 4) return;
            PackageInfo pkgInfo = installedPackages.get(i);
            ApplicationInfo appInfo = pkgInfo.applicationInfo;
            boolean isSystem = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
            if (isSystem) {
                ++sysCount;
            }
            String filePath = appInfo.sourceDir;
            File file = new File(filePath);

            if (file.exists()) {
                AppInfo app = manager.buildAppInfo(pkgInfo, isSystem);
                boolean filter = manager.shouldFilter(app.getPackageName(), filePath, true);
                if (!filter) {
                    ScanAppTask task = new ScanAppTask(manager, app);
                    manager.submitTask(task);
                }
            }
        }
        manager.settings.setSystemCount(sysCount);
    }

    /**
     * Queues the same way as scanAllInstalled but only for FLAG_SYSTEM packages, and stores no
     * system count.
     */
    private void scanSystemApps() {
        List<PackageInfo> installedPackages = manager.packageManager.getInstalledPackages(0);
        boolean isSystem = true;
        int count = installedPackages.size();
        // The state test is part of the loop condition, so a stop ends the listing at the next
        // package.
        for (int i = 0; i < count
                && manager.getState() != 4; ++i) {
            PackageInfo pkgInfo = installedPackages.get(i);
            ApplicationInfo appInfo = pkgInfo.applicationInfo;
            isSystem = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
            if (isSystem) {
                String filePath = appInfo.sourceDir;
                File file = new File(filePath);

                if (file.exists()) {
                    AppInfo app = manager.buildAppInfo(pkgInfo, isSystem);
                    boolean filter = manager.shouldFilter(app.getPackageName(), filePath, true);
                    if (!filter) {
                        ScanAppTask task = new ScanAppTask(manager, app);
                        manager.submitTask(task);
                    }
                }
            }
        }
    }

    /**
     * Mirror of scanSystemApps for packages without FLAG_SYSTEM.
     */
    private void scanUserApps() {
        List<PackageInfo> installedPackages = manager.packageManager.getInstalledPackages(0);
        boolean isSystem = false;
        int count = installedPackages.size();
        for (int i = 0; i < count
                && manager.getState() != 4; ++i) {
            PackageInfo pkgInfo = installedPackages.get(i);
            ApplicationInfo appInfo = pkgInfo.applicationInfo;
            isSystem = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;

            if (!isSystem) {
                String filePath = appInfo.sourceDir;
                File file = new File(filePath);

                if (file.exists()) {
                    AppInfo app = manager.buildAppInfo(pkgInfo, isSystem);
                    boolean filter = manager.shouldFilter(app.getPackageName(), filePath, true);
                    if (!filter) {
                        ScanAppTask task = new ScanAppTask(manager, app);
                        manager.submitTask(task);
                    }
                }
            }
        }

    }

    private void scanSdcard() {
        // Only mounted external storage is walked. getSdcardPath lets settings replace the default
        // directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            scanDirectory(manager.getSdcardPath());
        }
    }

    /**
     * Runs as the task queued by ScanCountTask, which has already reported the total and released
     * its own slot.
     */
    public void run() {
        manager.setState(6);
        manager.updateScanTime();

        runScanSteps();

        // This runs after runScanSteps, so every child task has already raised the pending count
        // before this task lowers it.
        manager.decPending();
        manager.checkScanOver();
    }

}
