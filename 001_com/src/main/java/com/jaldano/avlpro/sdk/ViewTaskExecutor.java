/*
 * Runs view-loading tasks on a fixed pool of 10 threads, each calling the listener set through
 * setListener.
 */
package com.jaldano.avlpro.sdk;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ViewTaskExecutor {
    Context context;
    ExecutorService executor;
    List submitted;
    /**
     * new Handler() binds to the constructing thread's Looper, so the constructor must run on a
     * thread that has one.
     */
    Handler handler = new Handler();
    ViewLoadListener listener = null;

    public ViewTaskExecutor(Context context) {
        this.context = context;

        this.executor = Executors.newFixedThreadPool(10);
        submitted = new ArrayList();
    }

    public void setListener(ViewLoadListener listener) {
        this.listener = listener;
    }

    // 每个对象只提交一次
    public void submit(Object obj, View view, String showText) {
        // contains compares with equals and entries are never removed, so any object equal to an
        // earlier one is skipped for the life of this executor.
        if (!submitted.contains(obj)) {

            executor.submit(new ViewTask(this, obj, view, showText));
            submitted.add(obj);
        }
    }

}
