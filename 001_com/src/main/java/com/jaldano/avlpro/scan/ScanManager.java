/*
 * Runs one device scan: it binds the remote scan service, queues work on a three-thread pool and
 * forwards progress and results to the callback. startScan checks the target options, resets
 * per-scan state, loads the fast-scan cache and skip lists, and queues a ScanCountTask. That task
 * later queues the ScanAppsTask walk and its per-file ScanAppTask jobs. submitTask and decPending
 * keep pendingTasks equal to the tasks queued but not yet done. checkScanOver finishes the scan
 * when that count reaches zero in state 6, or stops it in state 4 once the count equals the tasks
 * dropped by shutdownNow. The service connection state is copied into the "cloud_scan"
 * preferences, where pool threads poll it.
 */
package com.jaldano.avlpro.scan;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;

import com.a.a.d.report.UpdateReporter;
import com.a.a.d.report.ScanRecord;
import com.jaldano.avlpro.AvlPro;
import com.jaldano.avlpro.cloud.HttpHelper;
import com.jaldano.avlpro.data.AppInfo;
import com.jaldano.avlpro.data.ScanLogDb;
import com.jaldano.avlpro.sdk.HandlerScanCallback;
import com.jaldano.avlpro.sdk.Logger;
import com.jaldano.avlpro.sdk.ScanCallback;
import com.jaldano.avlpro.sdk.ScanService;
import com.jaldano.avlpro.sdk.ScanServiceStub;
import com.jaldano.avlpro.service.AVLScanService;
import com.jaldano.avlpro.settings.ScanSettings;
import com.jaldano.util.AppUtils;
import com.jaldano.util.ServiceStarter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ScanManager {
    public static boolean debugEnabled = false;
    /**
     * startScan increments this; completeScan and stopScan decrement it.
     */
    public static int runningScans = 0;
    Context context = null;
    private int outputOptions;
    private PowerManager.WakeLock wakeLock = null;
    ScanSettings settings = null;
    public PackageManager packageManager = null;
    ScanCallback listener = null;
    /**
     * The sum of the scan and output options as text. A fast-scan record is reused only when its
     * stored value equals this.
     */
    String scanId = null;
    /**
     * Target bit mask from settings: 1 system apps, 2 user apps, 4 sd card. It is passed to
     * ScanCountTask and ScanAppsTask as their flags.
     */
    int engineMode = 0;
    /**
     * Package names or paths that ScanAppTask does not send to the engine, loaded from the scan
     * log database.
     */
    List whiteList = null;
    /**
     * Packages from AppUtils.listDisabledPackages; ScanAppTask skips these as well.
     */
    List trustedList = null;
    /**
     * stateLock guards scanState. callbackLock serialises listener calls and slot writes.
     */
    private Object stateLock = new Object();
    private Object callbackLock = new Object();
    // 1: counting, 6: scanning, 5: finished, 4: stopped
    private int scanState = 0;
    /**
     * Guarded by this manager's monitor, which incPending, decPending and checkScanOver all use.
     */
    private int pendingTasks = 0;
    /**
     * The number of queued tasks that shutdownNow dropped; checkScanOver compares it with
     * pendingTasks after a stop.
     */
    private int stoppedTasks = 0;
    private Intent bindIntent = null;
    private int bindCount = 0;
    /**
     * Set once the mode and callback have been handed to the service. releaseScanner calls release
     * only when it is set.
     */
    boolean serviceReady = false;
    ScanService scanService = null;
    boolean connected = false;
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Logger.info("onServiceConnected()...");
            // The connection flag is saved to preferences because scanFile polls it from pool
            // threads.
            scanService = ScanServiceStub.asInterface(binder);
            connected = true;
            saveCloudFlag("isconnect", connected);
            try {
                // The mode sent to the service is serviceMode, which setScanType sets; call
                // setScanType before the connection arrives or the service gets 0.
                scanService.setMode(ScanManager.this.serviceMode);
                scanService.registerCallback(listener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            serviceReady = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.info("onServiceDisconnected()...");
            connected = false;
            saveCloudFlag("isconnect", connected);
            // Marks the service unbound so the next bindScanService binds again.
            setServiceBound(false);
            ServiceStarter.restartWithName(context, "id_scan_crash");
        }

    };

    /**
     * The "avl_eng_even" store that holds slot keys sl0 to sl2.
     */
    private SharedPreferences prefs = null;
    private Object prefsLock = new Object();
    private ExecutorService executor = null;
    int serviceMode;
    private Handler callbackHandler = null;
    int slotIndex = 0;
    /**
     * A copy-on-write list, so pool threads can iterate it while loadCache adds records.
     */
    CopyOnWriteArrayList cachedApps = null;
    /**
     * Stays -1 until setScanType; ScanAppTask.run ignores values it does not know.
     */
    int scanType = -1;
    private boolean serviceBound = false;
    private int scanOptions;
    /**
     * Handler(Callback) uses the Looper of the thread that builds the manager, so binds that pool
     * threads request run on that thread.
     */
    Handler rebindHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            bindScanService();
            return false;
        }
    });

    public ScanManager(Context context, Handler handler) {
        this.context = context;
        packageManager = this.context.getPackageManager();

        settings = ScanSettings.getInstance();
        prefs = this.context.getSharedPreferences("avl_eng_even", Context.MODE_MULTI_PROCESS);

        // stopScan shuts this pool down and nothing here creates a new one, so after a stop
        // submitTask queues nothing more.
        executor = Executors.newFixedThreadPool(3);
        this.callbackHandler = handler;
        listener = new HandlerScanCallback();
        ((HandlerScanCallback) listener).setHandler(callbackHandler);
        bindIntent = new Intent(context, AVLScanService.class);
        cachedApps = new CopyOnWriteArrayList();
        bindScanService();
    }

    AppInfo buildAppInfo(PackageInfo pkg, boolean isSystem) {
        ApplicationInfo appInfo = pkg.applicationInfo;
        String filePath = appInfo.sourceDir;
        String pkgName = pkg.packageName;
        String displayName = appInfo.loadLabel(packageManager).toString();
        AppInfo app = new AppInfo();
        app.setSystemApp(isSystem);
        app.setPackageName(pkgName);
        app.setFilePath(filePath);
        app.setLabel(displayName);
        return app;
    }

    /**
     * Like the other report methods, this does nothing once stopScan has cleared the listener and
     * turns a RemoteException into error 4.
     */
    void reportApp(AppInfo app) {
        if (listener != null) {
            synchronized (callbackLock) {
                try {
                    listener.onResult(app);
                } catch (RemoteException e) {
                    notifyError(4);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Nothing is queued once the state is 4. The count is raised before submit, so a fast task
     * cannot drive it to zero before it has been counted.
     */
    void submitTask(Runnable task) {
        if (scanState != 4) {
            incPending();
            if (!executor.isShutdown()) {
                executor.submit(task);
            }
        }
    }

    /**
     * Keeps the three most recent paths under keys sl0, sl1 and sl2 in turn, so a fourth path
     * overwrites sl0.
     */
    void saveSlot(String path) {
        synchronized (callbackLock) {
            if (path != null) {
                String key = new StringBuffer("sl").append(String.valueOf(slotIndex)).toString();
                prefs.edit().putString(key, path).commit();
                slotIndex = (slotIndex + 1) % 3;
            }
        }
    }

    void saveCloudFlag(String key, boolean value) {
        SharedPreferences prefs;
        // no lock on this: stopScan calls it holding stateLock, while checkScanOver holds this
        // and waits for stateLock
        if (context != null) {
            prefs = context.getSharedPreferences("cloud_scan", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    void setServiceBound(boolean value) {
        serviceBound = value;
    }

    /**
     * Returns true only when package filtering and user-started auto scan are both on in settings
     * and WhitelistManager lists the package. With logging on, each such skip is reported as a
     * ScanRecord holding the package name and an MD5 computed from the file.
     */
    final boolean shouldFilter(String pkgName, String filePath, boolean logging) {
        boolean filterFlag = false;
        if (settings.isScanPackageFilter()) {
            boolean userScanFlag = settings.isAutoScanByUser();
            boolean isWhitelisted = WhitelistManager.getInstance().isWhitelisted(pkgName);

            if (userScanFlag) {
                if (isWhitelisted) {
                    if (logging) {
                        ScanRecord scanRecord = new ScanRecord();
                        scanRecord.setFileName(pkgName);
                        scanRecord.computeMd5(filePath);
                        UpdateReporter.report(scanRecord);
                        Logger.info("scanFilterPackage log: " + scanRecord.toString());
                    }
                    filterFlag = true;
                }
            }
        }
        return filterFlag;
    }

    void reportTotal(int count) {
        if (listener != null) {
            synchronized (callbackLock) {
                try {
                    Logger.info("scan total num: " + count);
                    listener.onProgress(count);
                } catch (RemoteException e) {
                    notifyError(4);
                    e.printStackTrace();
                }
            }
        }
    }

    void reportPath(String path) {
        if (listener != null) {
            synchronized (callbackLock) {
                try {
                    listener.onLog(path);
                } catch (RemoteException e) {
                    notifyError(4);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * State 4 is set before the pool shuts down, so tasks still running see it and stop early.
     * reportStop runs before the listener is cleared, so onStop still reaches the callback; after
     * that, every report call does nothing.
     */
    private void stopScan(boolean busy) {
        synchronized (stateLock) {
            runningScans--;
            Logger.info("SDKScaner:: " + "StopScan");
            setState(4);
            if (busy) {
                reportStop();
            }
            listener = null;
            shutdownExecutor();
        }
    }

    /**
     * Posts message 8 with the code in arg1. In this class, startScan sends 1 for engineMode 0, 2
     * for 8 and 3 for an unmounted sd card, and remote call failures send 4.
     */
    void notifyError(int err) {
        if (callbackHandler != null) {
            Message message = callbackHandler.obtainMessage(8);
            message.arg1 = err;
            callbackHandler.sendMessage(message);
        }
    }

    /**
     * Returns false when there is no context or the key was never written.
     */
    boolean getCloudFlag(String key) {
        boolean isconnect = false;
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("cloud_scan", Context.MODE_PRIVATE);
            isconnect = prefs.getBoolean(key, false);
        }
        return isconnect;
    }

    final void setState(final int newState) {
        synchronized (stateLock) {
            scanState = newState;
        }
    }

    /**
     * Clears every key in the slot store, not only sl0 to sl2.
     */
    private void clearSlots() {
        slotIndex = 0;
        prefs.edit().clear().commit();
    }

    private boolean isServiceBound() {
        return serviceBound;
    }

    private void loadConfig() {
        engineMode = settings.getTargetOptions();
        scanOptions = settings.getScanOptions();
        outputOptions = settings.getOutputOptions();
    }

    /**
     * addAllAbsent avoids duplicate records, because cachedApps keeps its contents from one scan
     * to the next until releaseScanner.
     */
    private void loadCache() {
        ScanLogDb scanLogDb = new ScanLogDb(context);
        cachedApps.addAllAbsent(scanLogDb.getFastScanList());
        scanLogDb.close();
        whiteList = loadWhiteList();
        trustedList = AppUtils.listDisabledPackages();
    }

    private void incPending() {
        synchronized (this) {
            pendingTasks++;
        }
    }

    final void decPending() {
        synchronized (this) {
            pendingTasks--;
        }
    }

    private void reportStart() {
        if (listener != null) {
            synchronized (callbackLock) {
                try {
                    listener.onStart();
                } catch (RemoteException e) {
                    notifyError(4);
                    e.printStackTrace();
                }
            }
        }
    }

    private void reportFinish() {
        if (listener != null) synchronized (callbackLock) {
            try {
                listener.onDone();
            } catch (RemoteException e) {
                notifyError(4);
                e.printStackTrace();
            }
        }
    }

    private void reportStop() {
        if (listener != null) {
            synchronized (callbackLock) {
                try {
                    listener.onStop();
                } catch (RemoteException e) {
                    notifyError(4);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns an empty list while ScanLogDb.writing is set, so in that scan nothing is skipped
     * through whiteList.
     */
    private List loadWhiteList() {
        List packages = new ArrayList();

        if (!ScanLogDb.writing) {
            ScanLogDb scanDb = new ScanLogDb(context);
            Cursor c = scanDb.getWhiteList();
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        String pkgName = c.getString(c.getColumnIndex("white_pkgname"));
                        packages.add(pkgName);
                    } while (c.moveToNext());
                }
                c.close();
            }
            scanDb.close();
        }

        return packages;
    }

    /**
     * serviceBound takes bindService's return value, so a failed bind leaves it false and the next
     * call tries again. A SecurityException leaves it unchanged.
     */
    final void bindScanService() {
        Logger.info("doBindService()...");
        try {
            if (context != null && !isServiceBound()) {
                bindCount++;
                Logger.info("BIND..." + bindCount);
                this.context.startService(bindIntent);
                setServiceBound(this.context.getApplicationContext().bindService(bindIntent, connection, Context.BIND_AUTO_CREATE));
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Also stops the started service and clears the shared connection flag.
     */
    private void unbindScanService() {
        Logger.info("doUnBindService()...");
        try {
            if (isServiceBound() && context != null) {
                bindCount--;
                Logger.info("unBind..." + bindCount);
                context.getApplicationContext().unbindService(connection);
                this.context.stopService(bindIntent);
                setServiceBound(false);
                serviceReady = false;
                connected = false;
                saveCloudFlag("isconnect", connected);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    private void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * A partial wake lock keeps the CPU running during the scan. It is taken only once until
     * releaseWakeLock runs.
     */
    private void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "AVL");
            if (wakeLock != null) wakeLock.acquire();
        }
    }

    /**
     * Runs after each decPending and holds the monitor so the count cannot change between the two
     * checks. For example, after a stop with three pending tasks of which two were still queued,
     * shutdownNow drops two. When the running task calls decPending, pending becomes 2 and matches
     * stoppedTasks.
     */
    final void checkScanOver() {
        synchronized (this) {
            if (pendingTasks == 0
                    && getState() == 6) {
                finishScan();
            }
            if (stoppedTasks == pendingTasks
                    && getState() == 4) {
                Logger.info("checkScanOverState: stopScan()");
                stopScan(true);
            }
        }
    }

    private void completeScan() {
        runningScans--;
        setState(5);
        Logger.info("scan finish.");
        reportFinish();
    }

    /**
     * shutdownNow returns the queued tasks that never started and interrupts running ones. Their
     * number becomes stoppedTasks for checkScanOver.
     */
    private void shutdownExecutor() {
        List<Runnable> remaining = executor.shutdownNow();
        stoppedTasks = remaining.size();
        Logger.debug("StopListSize=== " + stoppedTasks);
        remaining.clear();
        connected = false;
        saveCloudFlag("isconnect", connected);
        executor.shutdown();
    }

    final void updateScanTime() {
        long timestamp = System.currentTimeMillis();
        settings.setLastScanTime(timestamp);
    }

    final String getSdcardPath() {
        File dir = Environment.getExternalStorageDirectory();
        String defaultPath = dir.getAbsolutePath();
        return settings.getScanSdcardPath(defaultPath);
    }

    private void clearPrefs() {
        if (context != null) {
            context.getSharedPreferences("cloud_scan", Context.MODE_PRIVATE).edit().clear().commit();
        }
    }

    /**
     * For example, scan options 3 and output options 5 give "8".
     */
    private String buildScanId() {
        int score = settings.getScanOptions();
        score += settings.getOutputOptions();
        return new StringBuffer().append(score).toString();
    }

    /**
     * Does nothing when AvlPro.debugEnabled is set. engineMode 0 and 8 are rejected. A mode of
     * exactly 4 also needs mounted storage, while other masks such as 6 go ahead without that
     * check here.
     */
    public void startScan() {
        if (!AvlPro.debugEnabled) {
            loadConfig();

            switch (engineMode) {
                case 0:
                    notifyError(1);
                    return;
                case 4:
                    if (!Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        notifyError(3);
                        return;
                    }
                    break;
                case 8:
                    notifyError(2);
                    return;

            }

            scanId = buildScanId();
            runningScans++;
            acquireWakeLock();
            clearSlots();

            reportStart();
            // State 1 replaces any leftover state 4 from an earlier stop before submitTask runs,
            // because submitTask refuses work in state 4.
            setState(1);
            loadCache();
            submitTask(new ScanCountTask(this, engineMode));
        }
    }

    /**
     * Reloads the settings so that the serviceMode given to the service is the current output
     * option value.
     */
    public void setScanType(int type) {
        scanType = type;
        loadConfig();
        serviceMode = outputOptions;
    }

    public int getState() {
        synchronized (stateLock) {
            return scanState;
        }
    }

    public void stopScanByUser() {
        Logger.info("AVLStopScan");
        stopScan(true);
    }

    /**
     * Ends use of the manager. The context, intent and handler are nulled, so later binds,
     * preference writes and error posts do nothing. HttpHelper.disconnect runs on a new thread.
     */
    public void releaseScanner() {
        Logger.info("AVLReleaseScan");
        releaseWakeLock();
        if (scanService != null && serviceReady) {
            try {
                scanService.release();
            } catch (RemoteException e) {
                notifyError(4);
                e.printStackTrace();
            }
        }
        unbindScanService();
        clearPrefs();
        if (context != null) {
            cachedApps.clear();
        }
        serviceReady = false;
        context = null;
        bindIntent = null;
        callbackHandler = null;
        new Thread(new Runnable() {
            public void run() {
                HttpHelper.disconnect();
            }
        }).start();
    }

    /**
     * Called by checkScanOver when every pending task is done in state 6.
     */
    public void finishScan() {
        Logger.info("AVLFinishScan");
        completeScan();
    }
}
