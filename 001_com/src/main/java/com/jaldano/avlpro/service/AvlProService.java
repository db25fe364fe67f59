/*
 * A service with no work of its own: START_STICKY has the system recreate it after the process is
 * killed, and onBind returns null, so it cannot be bound.
 */
package com.jaldano.avlpro.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's background service, started once at startup (AppStarter). It keeps the process
 * running; nothing binds to it.
 */
public class AvlProService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
