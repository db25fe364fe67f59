/*
 * Passes one target, view and tag to the owner's listener on a pool thread. The listener is read
 * when the task runs, and nothing happens if it is null.
 */
package com.jaldano.avlpro.sdk;

import android.view.View;

/**
 * 加载VIEW
 * 
 */
class ViewTask implements Runnable {
    Object target;
    View view;
    String tag;
    final ViewTaskExecutor owner;

    public ViewTask(ViewTaskExecutor owner, Object target, View view, String tag) {
        this.owner = owner;
        this.target = target;
        this.view = view;
        this.tag = tag;
    }

    @Override
    public void run() {
        if (owner.listener != null) {
            owner.listener.onLoadView(target, view, tag);
        }
    }

}
