/*
 * onStartCommand starts two independent tasks, UpdateTask and UpdateCompletionTask, but only for
 * the expected action. Any other start ends the service at once. Updater's two methods forward to
 * the UpdateManager singleton, so the jobs share that manager's state with every other user of it.
 */
package com.jaldano.avlpro.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.app.core.engine.update.UpdateManager;

/**
 * Automatic update, started by AutoUpdateVirusReceiver with the action
 * "com.jaldano.AutoUpdateVirusReceiver" and the network type in the extra "nettype". Like the home
 * screen's update menu it updates the whitelist bundle (UpdateTask) and the engine and signature
 * library (UpdateCompletionTask, which logs the update). Each task stops the service when done.
 */
public class UpdateService extends Service {

    /**
     * Holds no state of its own, so every call goes straight to UpdateManager.getInstance().
     */
    final Updater updater = new Updater();

    /**
     * The update jobs, through UpdateManager, so that they never run beside the same job of the
     * update dialog.
     */
    static class Updater {

        /** The whitelist bundle (UpdateEngine.updateEngineNow). */
        int update() {
            return UpdateManager.getInstance().install();
        }

        /**
         * The engine and the signature library (UpdateEngine.startUpdate without a handler): the
         * bytes fetched (0 when nothing was new), or below 0 on failure.
         */
        int updateAndGetSize() {
            return UpdateManager.getInstance().downloadSilently();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which cannot carry the action, falls into the else branch and stops the
        // service.
        if (intent != null && "com.jaldano.AutoUpdateVirusReceiver".equals(intent.getAction())) {
            new UpdateTask(this).start();
            // Both tasks run at the same time, and the second gets -1 when the intent has no
            // "nettype" extra.
            new UpdateCompletionTask(this, intent.getIntExtra("nettype", -1)).start();
        } else {
            stopSelf();
        }
        // Not sticky, so a killed service is not restarted with a null intent.
        return START_NOT_STICKY;
    }
}
