/*
 * Builds an AppInfo from the installed package, times a single engine scan, and passes a
 * one-element list to ScanRecorder as a partial scan of type install. IntentService runs the
 * intents one at a time on its worker thread, so two installs in a row are scanned in order.
 */
package com.jaldano.avlpro.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jaldano.avlpro.data.AppInfo;
import com.jaldano.avlpro.scan.ScanRecorder;
import com.jaldano.avlpro.sdk.AVLA;
import com.jaldano.avlpro.sdk.ThreatClassifier;
import com.jaldano.util.Stopwatch;

import java.util.ArrayList;
import java.util.List;

/**
 * Scan on install, started by PackageStateReceiver with the extra packageName: scans that package
 * with the engine and records the result as the scan screen does.
 */
public class ApkAddService extends IntentService {

    public ApkAddService() {
        super("ApkAddService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String packageName = intent == null ? null : intent.getStringExtra("packageName");
        // A missing extra or an uninstalled package ends the intent without any record.
        if (packageName == null) {
            return;
        }
        PackageManager pm = getPackageManager();
        PackageInfo pkg;
        try {
            pkg = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        ApplicationInfo ai = pkg.applicationInfo;
        // The wall-clock start stamps the record, while the stopwatch measures the duration
        // separately.
        long startTime = System.currentTimeMillis();
        Stopwatch stopwatch = new Stopwatch();
        stopwatch.start();
        AppInfo app = new AppInfo();
        app.setPackageName(packageName);
        app.setFilePath(ai.sourceDir);
        app.setLabel(ai.loadLabel(pm).toString());
        app.setVersionName(pkg.versionName);
        app.setSystemApp((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
        AVLA avla = AVLA.getInstance();
        avla.initEngine();
        // The engine's answer is applied to the app before it is recorded.
        ThreatClassifier.applyResult(app, avla.Scan(ai.sourceDir));
        List<AppInfo> apps = new ArrayList<AppInfo>();
        apps.add(app);
        // false keeps other packages' rows and does not clear the fast-scan cache; only this
        // package's row is replaced.
        ScanRecorder.record(this, apps, "install", startTime, stopwatch.stop(), false);
    }
}
