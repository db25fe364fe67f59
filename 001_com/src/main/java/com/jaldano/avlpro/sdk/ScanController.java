/*
 * Analyzes apps one at a time on a single-thread executor and reports to a Handler. enqueue and
 * restartScan add an AppInfo to the queue and submit a ScanTask. Each task lowers pendingCount
 * when its analysis ends, then calls finishScan, which sends -8 and shuts the executor down once
 * the count is zero and status is 11. initScanEngine sets status 0, then 1 if Init succeeds; a
 * restart task sets 11, finishing sets -8 and stopScan sets -9.
 */
package com.jaldano.avlpro.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.jaldano.avlpro.data.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 手机扫描
 * 
 */
public class ScanController
{

    public static int state = 1;
    /**
     * Serializes handler messages from tasks, finishScan and stopScan. It is static, so all
     * controllers share it.
     */
    final static Object callbackLock = new Object();
    Handler handler = null;

    Context context;
    /**
     * Guards status and engine initialization and release; also static.
     */
    private static final Object engineLock = new Object();
    /* 扫描状态 */
    private int status = 0;
    public AVLA engine;
    private ExecutorService executor;

    public int pendingCount = 0;

    void setStatus(int value)
    {
        synchronized (engineLock)
        {
            status = value;
        }
    }
    
    /**
     * Nothing is queued after a stop. The pending count is raised before submission so finishScan
     * never sees zero while the task waits. A finished scan shut the worker down, so the next one
     * gets a new worker.
     */
    private void submitTask(Runnable task)
    {
       
        if(status == -9)
        {
            return ;
        }
        this.incrementPending();
        if (executor.isShutdown())
        {
            executor = Executors.newFixedThreadPool(1);
        }
        executor.submit(task);
    }
    
    private void incrementPending()
    {
        synchronized (this)  {
            pendingCount++;
        }
    }
    
    final void decrementPending()
    {
        synchronized (this)  {
            pendingCount--;
            // Each decrement removes the queue head. While tasks run in the order their apps were
            // queued, that head is the app just analyzed, so getCurrent moves on to the next one.
            if(!this.queue.isEmpty())
            {
                this.queue.remove(0);
            }
        }
    }
    
    /**
     * Discards tasks that have not started and interrupts the running one. Once shut down, the
     * executor rejects any later submission; submitTask then makes a new one.
     */
    private void shutdownExecutor()
    {
        if (executor == null)
        {
            return;
        }
        executor.shutdownNow().clear();
        executor.shutdown();
    }
    
    List queue;
    
    public List getQueue()
    {
        return this.queue;
    }

    public void setHandler(Handler handler)
    {
        this.handler = handler;
    }

    public void enqueue(AppInfo app)
    {
        this.queue.add(app);
        // Tasks from enqueue skip engine init, so they end a scan only while status is 11, which
        // in this code a restartScan task sets.
        ScanTask task = new ScanTask(this, app);
        this.submitTask(task);
        
    }
        
    public AppInfo getCurrent()
    {
        synchronized (this.queue)
        {
            return this.queue.size() == 0?null:(AppInfo)(this.queue.get(0));
        }
    }

    public void finishScan(Handler hd)
    {
        synchronized (callbackLock)
        {
            if (this.pendingCount == 0 && this.getStatus() == 11)
            {
                setStatus(-8);
                Logger.info("scan finish.");
                if (null != hd)
                {
                    synchronized (callbackLock)
                    {
                        Message msg = hd.obtainMessage();
                        msg.what = -8;
                        hd.sendMessage(msg);
                    }
                }
                this.shutdownExecutor();
            }
        }
    }

    SharedPreferences prefs;

    public ScanController(Context context)
    {
        this.prefs = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        this.context = context;
        this.executor = Executors.newFixedThreadPool(1);

        // The caller's thread adds apps while the worker removes the finished ones.
        this.queue = Collections.synchronizedList(new ArrayList());
    }

    public void restartScan(AppInfo app)
    {
        // Resetting the count starts a new run, and the task's initEngine flag makes it init the
        // engine and set status 11. For example, if restartScan(a), enqueue(b) and enqueue(c) are
        // all queued before a finishes, the count reaches 3. Only c's finishScan sees 0 and sends
        // -8.
        this.pendingCount = 0;
        this.queue.add(app);
        ScanTask task = new ScanTask(this, app, true);

        this.submitTask(task);
    }

    /**
     * 获取扫描引擎状态
     * 
     * @return 扫描引擎状态
     */
    public int getStatus()
    {
        synchronized (engineLock)
        {
            return status;
        }
    }

    /**
     * 初始化扫描库
     */
    public void initScanEngine()
    {
        // Status drops to 0 first and becomes 1 only on a positive initEngine result. This also
        // replaces a -9 left by stopScan, so submitTask accepts tasks again.
        this.setStatus(0);

        int ret = -1;
        synchronized (engineLock)
        {
            engine = AVLA.getInstance();
            ret = engine.initEngine();
            Logger.info("InitScanEngine :" + String.valueOf(ret));
        }
        if (ret > 0)
        {

            this.setStatus(1);
        }

    }

    /**
     * 终止扫描
     */
    public void stopScan()
    {
        synchronized (engineLock)
        {
            Logger.info("SDKScaner:: StopScan");
            // While status is -9, submitTask drops every new task.
            status = -9;
            if (null != handler)
            {
                synchronized (callbackLock)
                {
                    this.pendingCount = 0;
                    handler.sendEmptyMessage(-9);
                }
            }
            // With the handler cleared, a running task sends no more start or finish messages, and
            // finishScan sends nothing either.
            handler = null;
            this.shutdownExecutor();
        }
    }

    /**
     * 释放引擎
     */
    public void releaseEngine()
    {
        synchronized (engineLock)
        {
            Logger.info("SDKScaner::ReleaseEngine::");
            handler = null;
            // engine is set only by initScanEngine, which must have run first.
            engine.releaseEngine();
        }
    }

}
