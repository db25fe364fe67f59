/*
 * Callback interface receiving an integer progress value through onProgress.
 */
package com.jaldano.widget;

public interface ProgressCallback {
	public void onProgress(int progress);
}
