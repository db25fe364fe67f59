/*
 * Runs one scan with no screen and records it. onStartCommand clears the results, starts the clock
 * and a ScanManager with scan type 16, and the handler's callbacks then collect each app result.
 * On finish the callbacks pass the list to ScanRecorder under "auto", with the start time and the
 * stopwatch's reading. A non-null scanManager marks a scan in progress. Finish, error and cancel
 * all go through end, which releases the scanner and clears that field before the service stops
 * itself.
 */
package com.jaldano.avlpro.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jaldano.avlpro.data.AppInfo;
import com.jaldano.avlpro.scan.ScanHandler;
import com.jaldano.avlpro.scan.ScanManager;
import com.jaldano.avlpro.scan.ScanRecorder;
import com.jaldano.util.Stopwatch;

import java.util.ArrayList;
import java.util.List;

/**
 * The scheduled scan, started by AutoScanAlarmReceiver: the scan screen's scan without a screen.
 * A finished scan is recorded as the screen records it; then the service stops.
 */
public class AutoScanService extends Service {

    ScanManager scanManager;
    final List<AppInfo> results = new ArrayList<AppInfo>();
    final Stopwatch stopwatch = new Stopwatch();
    long startTime;

    /**
     * Only the result, finish, error and cancel callbacks act. The start, count and path updates
     * are ignored because nothing is shown.
     */
    final ScanHandler handler = new ScanHandler() {
        @Override
        protected void onScanStarted() {
        }

        @Override
        protected void onCountUpdated(int max) {
        }

        @Override
        protected void onScanError(int code) {
            end();
        }

        @Override
        protected void onPathChanged(String path) {
        }

        @Override
        protected void onAppResult(AppInfo info) {
            // Every result from this scan is added here, and the list is handed over whole when
            // the scan finishes.
            results.add(info);
        }

        @Override
        protected void onScanFinished() {
            // stopwatch.stop() is read at the moment of finishing, so the recorded duration runs
            // from the start in onStartCommand to this callback.
            ScanRecorder.record(AutoScanService.this, results, "auto", startTime, stopwatch.stop(), true);
            end();
        }

        @Override
        protected void onScanCancelled() {
            end();
        }
    };

    /**
     * The null check means a second call skips the release and only calls stopSelf again. Clearing
     * the field lets a later start begin a new scan.
     */
    final void end() {
        if (scanManager != null) {
            scanManager.releaseScanner();
            scanManager = null;
        }
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // One scan at a time: a second alarm during a scan is dropped.
        if (scanManager == null) {
            // The list is reused across starts, so it is emptied before a new scan fills it.
            results.clear();
            startTime = System.currentTimeMillis();
            stopwatch.start();
            scanManager = new ScanManager(this, handler);
            scanManager.setScanType(16);
            scanManager.startScan();
        }
        // START_NOT_STICKY: if the process is killed, the system does not restart the service
        // until something starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
