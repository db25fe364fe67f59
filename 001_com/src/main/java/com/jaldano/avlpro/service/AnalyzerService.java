/*
 * The controller is created in onCreate, before any bind, and stopped in onDestroy. The binder
 * only forwards calls to it and adds one rule: adding to an empty queue restarts the scan.
 * startScan does not start any work; it attaches the caller's handler to the controller and
 * returns the current status.
 */
package com.jaldano.avlpro.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.jaldano.avlpro.data.AppInfo;
import com.jaldano.avlpro.sdk.ScanController;

import java.util.List;

/**
 * The analysis service that AnalyzerManager binds: its Binder is the ScanTaskController, and each
 * call is handed on to one ScanController, whose single worker runs the queued apps through the
 * engine's AnalysisApk.
 */
public class AnalyzerService extends Service {

    /**
     * Set in onCreate; every binder call depends on it, and that holds because onBind runs only
     * after onCreate.
     */
    ScanController controller;

    /**
     * A local Binder: clients in the same process cast the returned IBinder to ScanTaskController,
     * so it does not work across processes.
     */
    private final class ControllerBinder extends Binder implements ScanTaskController {

        @Override
        public List getResults() {
            return controller.getQueue();
        }

        @Override
        public AppInfo getCurrentResult() {
            return controller.getCurrent();
        }

        @Override
        public int startScan(Handler handler) {
            controller.setHandler(handler);
            return controller.getStatus();
        }

        @Override
        public void stopScan() {
            controller.stopScan();
        }

        /**
         * The first app of a run restarts the scan: its task initializes the engine and sets
         * status 11, which lets the controller post -8 once the queue has drained. Later apps
         * queue behind it.
         */
        @Override
        public void addResult(AppInfo appInfo) {
            if (controller.getQueue().isEmpty()) {
                controller.restartScan(appInfo);
            } else {
                controller.enqueue(appInfo);
            }
        }

        @Override
        public void clearResults() {
            // Empties the queue, so the next addResult restarts the scan.
            controller.getQueue().clear();
        }
    }

    private final ControllerBinder binder = new ControllerBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        controller = new ScanController(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        controller.stopScan();
        super.onDestroy();
    }
}
