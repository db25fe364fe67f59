/*
 * Runnable that runs AppStarter.start between optional onStart and onFinish callbacks, all on
 * whichever thread runs it. If start throws, onFinish is not called.
 */
package com.jaldano.avlpro.startup;

import android.content.Context;

public class StartupTask implements Runnable {
    private Context context;
    private TaskListener listener;

    public StartupTask(Context context) {
        this.context = context;
    }

    private void notifyStart() {
        if (listener != null) {
            listener.onStart();
        }
    }

    private void notifyFinish() {
        if (listener != null) {
            listener.onFinish();
        }
    }

    /**
     * Must be set before run to receive callbacks; null skips both.
     */
    public void setListener(TaskListener ls) {
        this.listener = ls;
    }

    public void run() {
        notifyStart();
        // 启动各项功能
        new AppStarter().start(context);
        notifyFinish();
    }

}
