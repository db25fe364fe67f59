/*
 * Singleton entry point for checking, downloading and installing updates. Each of the four update
 * calls first returns -1 while its static busy flag is set, and -4 when no network is available.
 * checkUpdate and downloadUpdate hand a CheckTask or DownloadTask to the executor and return 0 at
 * once; those tasks clear the flag and the task field when done. install and downloadSilently run
 * the engine on the caller's thread and map any negative engine result to -3. A report goes to
 * UpdateReporter when work is started or run.
 */
package com.app.core.engine.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.app.executor.CustomExecutor;
import com.jaldano.avlpro.AvlPro;
import com.a.a.d.report.UpdateReporter;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpdateManager {
    UpdateEngine engine;
    CheckTask checkTask;
    /**
     * When this context is null, isNetworkAvailable returns false and every update call returns
     * -4.
     */
    private final Context context = AvlPro.getInstance();
    private final CustomExecutor executor = new CustomExecutor(2, 10 * 60 * 1000L, "update-manager-thread");
    DownloadTask downloadTask;
    /**
     * Static guards shared with CheckTask and DownloadTask, which reset them when they finish.
     */
    static final AtomicBoolean sChecking = new AtomicBoolean(false);
    static final AtomicBoolean sDownloading = new AtomicBoolean(false);
    private static final AtomicBoolean sInstalling = new AtomicBoolean(false);

    UpdateManager() {
        engine = new UpdateEngine(this.context);
    }

    public static UpdateManager getInstance() {
        return InstanceHolder.instance;
    }

    private boolean isNetworkAvailable() {
        if (this.context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo netWorkInfo = connectivityManager.getActiveNetworkInfo();
            if (netWorkInfo != null) {
                return netWorkInfo.isAvailable();
            }
        }
        return false;
    }

    public int checkUpdate(UpdateHandler listener) {
        int retcode=-1;
        // This is only a quick early refusal; the getAndSet below is what claims the slot.
        if (sChecking.get()) {
            return -1;
        }

        // 网络不可用，返回网络错误
        if (!this.isNetworkAvailable()) {
            return -4;
        }
        
        // 使用线程池处理
        if (this.checkTask == null && !this.engine.isChecking()) {
            // getAndSet settles a race: only the caller that flips false to true submits a task,
            // and any other caller gets -1.
            if (!sChecking.getAndSet(true)) {
                this.checkTask = new CheckTask(this, listener);
                this.executor.execute(this.checkTask);
                retcode= 0;
            }
        }
        if(retcode==0){
            UpdateReporter.report();
        }
        return retcode;
    }

    public int install() {
        int retcode=-1;
        if (sInstalling.get()) {
            sInstalling.set(true);
            return -1;
        }

        // 网络不可用，返回网络错误
        if (!this.isNetworkAvailable()) {
            return -4;
        }
        
        // 当前线程执行
        // getAndSet lets only one caller set the flag between the get() above and here.
        if (sInstalling.getAndSet(true)) {
            return -1;
        }
        try{
            retcode=this.engine.updateEngineNow();
            // Any negative engine result becomes -3, and positive values pass through. For
            // example, -2 gives -3 and 5 stays 5.
            if (retcode < 0) {
                retcode=-3;
            }
            if (retcode == 0) {
                retcode=0;
            }
            // Reported on success or failure, but not reached if the engine throws.
            UpdateReporter.report();
        }finally{
            // Always released, even when the engine throws, so a later install is not refused.
            sInstalling.set(false);
        }
        return retcode;
    }

    public int downloadUpdate(UpdateHandler listener) {
        int retcode;
        if (sDownloading.get()) {
            return -1;
        }

        // 网络不可用，返回网络错误
        if (!this.isNetworkAvailable()) {
            return -4;
        }
        
        retcode=-1;
        // 使用线程池处理
        if (this.downloadTask == null && !this.engine.isUpdating()) {
            if (!sDownloading.getAndSet(true)) {
                this.downloadTask = new DownloadTask(this, listener);
                this.executor.execute(this.downloadTask);
                retcode=0;
            }
        }
        if(retcode==0){
            UpdateReporter.report();
        }
        return retcode;
    }

    public int downloadSilently() {
        int retcode=-1;

        // 不能重复触发下载
        if (sDownloading.get()) {
            return -1;
        }

        // 网络不可用，返回网络错误
        if (!this.isNetworkAvailable()) {
            return -4;
        }
        
        // 当前线程执行
        sDownloading.set(true);
        try{
            // If the engine is already updating, nothing runs and -1 is returned, yet a report is
            // still sent.
            if(!this.engine.isUpdating()){
                retcode=this.engine.startUpdate(null);

                if(retcode<0){
                    retcode=-3;
                }
                if(retcode==0){
                    retcode=0;
                }
            }
            UpdateReporter.report();
        }finally{
            // Released in finally so a throwing engine does not leave downloads blocked.
            sDownloading.set(false);
        }
        return retcode;
    }
}
