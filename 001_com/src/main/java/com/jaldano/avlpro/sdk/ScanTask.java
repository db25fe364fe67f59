/*
 * Analyzes one app as a job on ScanController's executor. run first inits the engine and sets
 * status 11 when asked to. It then sends a start message (what 3), calls analyze, sends a finish
 * message (what 7), and in finally calls finishScan. analyze hands the APK and a cache path to the
 * native AnalysisApk. On success it updates a counter in preferences and records the cache file's
 * MD5 in ScanLogDb.
 */
package com.jaldano.avlpro.sdk;

import android.os.Handler;
import android.os.Message;

import com.jaldano.avlpro.data.AppInfo;
import com.jaldano.avlpro.data.ScanLogDb;
import com.jaldano.util.AppUtils;

import java.io.File;

public class ScanTask implements Runnable
{
    final ScanController owner;
    AppInfo appInfo;
    /**
     * Set to true by restartScan; tasks from enqueue leave it false.
     */
    boolean initEngine;

    public ScanTask(ScanController owner, AppInfo appInfo)
    {
        this.owner = owner;
        this.initEngine = false;
        this.appInfo = appInfo;
    }

    public ScanTask(ScanController owner, AppInfo appInfo, boolean initEngine)
    {
        this(owner, appInfo);
        this.initEngine = initEngine;
    }

    private void sendStartMessage(Handler hd, AppInfo appInfo)
    {
        if (null != hd)
        {
            synchronized (owner.callbackLock)
            {
                Message msg = hd.obtainMessage();
                msg.what = 3;
                msg.obj = appInfo;
                hd.sendMessage(msg);
            }
        }
    }

    private void sendFinishMessage(Handler hd, AppInfo appInfo)
    {
        if (null != hd)
        {
            synchronized (owner.callbackLock)
            {
                Message msg = hd.obtainMessage();
                msg.what = 7;
                msg.obj = appInfo;
                hd.sendMessage(msg);
            }
        }
    }

    public void analyze()
    {
        String appDir = AppUtils.getExternalStorageDirOrNull();
        if (appDir != null)
        {
            File files = new File(appDir + "/avl/cache/");
            if (!files.exists())
            {
                files.mkdirs();// 创建该目录
            }
            if (!files.isDirectory())
            {
                files.mkdirs();
            }
            // The cache entry name joins the package name and the fourth details entry with '&':
            // package p with details[3] of 7 gives p&7 inside the external dir's avl/cache.
            String cachePath = files.getAbsolutePath() + "/" +appInfo.getPackageName()+"&"+appInfo.getDetails()[3];
            String cacheName = appInfo.getPackageName()+"&"+appInfo.getDetails()[3];
            int ret = -1;
            // 分析文件.
            ret = owner.engine.AnalysisApk(appInfo.getApkPath(), cachePath);
            if (ret >= 0)
            {

                int count = owner.prefs.getInt("analyze_count", 0);
                count++;
                // The count lives in the controller's setting preferences.
                owner.prefs.edit().putInt("analyze_count", count).commit();

                ScanLogDb logDb = new ScanLogDb(this.owner.context);
                String md5 = owner.engine.GetFileMD5(cachePath, 32);
                logDb.saveCheckFile(appInfo.getPackageName(),cacheName, md5);
                logDb.close();
            }
            // Runs whether or not AnalysisApk succeeded, and removes the app from the queue head
            // before finishScan checks the count.
            owner.decrementPending();
        }
    }

    @Override
    public void run()
    {
        try
        {
            if (this.initEngine)
            {
                owner.initScanEngine();
                owner.setStatus(11);
            }
            // The handler is read from the owner at each send, so after stopScan clears it no
            // message goes out.
            sendStartMessage(owner.handler,appInfo);
            this.analyze();
           
            sendFinishMessage(owner.handler,appInfo);
        } finally
        {
            owner.finishScan(owner.handler);
        }
    }
}
