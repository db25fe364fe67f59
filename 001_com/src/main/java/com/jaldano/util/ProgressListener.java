/*
 * Callbacks that ApkDownloader's handler invokes with a download percentage or on failure.
 */
package com.jaldano.util;

public interface ProgressListener {
    public void onProgress(int percent);

    public void onError();

}
