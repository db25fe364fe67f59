/*
 * One stub object serves every binding. scanPath initializes the engine on each call and returns
 * the engine's raw answer, and release frees the engine again. The callback and mode set through
 * the stub are kept in fields of the service.
 */
package com.jaldano.avlpro.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jaldano.avlpro.sdk.AVLA;
import com.jaldano.avlpro.sdk.ScanCallback;
import com.jaldano.avlpro.sdk.ScanServiceStub;

import java.util.List;

/**
 * The scan service that ScanManager starts and binds: each scanPath call scans one file with the
 * engine. Only setMode, registerCallback, scanPath and release have callers.
 */
public class AVLScanService extends Service {

    /**
     * The last registered callback; a new registration replaces the old one.
     */
    ScanCallback callback;
    int mode;

    private final ScanServiceStub binder = new ScanServiceStub() {

        @Override
        public int registerCallback(ScanCallback cb) {
            callback = cb;
            return 0;
        }

        @Override
        public void startScan() {
        }

        @Override
        public int getStatus() {
            return 0;
        }

        // Synchronized on the stub, the same lock that scanPath holds, so the engine is not
        // released during a scan call.
        @Override
        public synchronized void release() {
            AVLA.getInstance().releaseEngine();
        }

        @Override
        public void scanUids(int[] uids) {
        }

        @Override
        public void scanList(List<String> paths, int flag) {
        }

        /**
         * Element 0 of the answer is the detection name, or null for a clean file. The scan's
         * three workers call in turn: one engine call at a time.
         */
        @Override
        public synchronized String[] scanPath(String path) {
            AVLA avla = AVLA.getInstance();
            // Runs before every scan, so a scan after release goes through initEngine again.
            avla.initEngine();
            return avla.Scan(path);
        }

        @Override
        public void setMode(int outputOptions) {
            mode = outputOptions;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
