/*
 * Runs off the UI thread, so any change to a view must be posted back to the UI thread.
 */
package com.jaldano.avlpro.sdk;

import android.view.View;

/**
 * Called by ViewTask on a pool thread of ViewTaskExecutor for each submitted object.
 */
public interface ViewLoadListener {
    void onLoadView(Object target, View view, String tag);
}
