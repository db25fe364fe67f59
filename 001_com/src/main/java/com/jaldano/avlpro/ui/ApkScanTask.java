/*
 * Runs the storage walk off the main thread, passing scanDirectory the result of
 * getExternalStorageDirOrNull, which may be null. startScan is called from onPostExecute on the
 * main thread, so it runs only after scanDirectory has returned.
 */
package com.jaldano.avlpro.ui;

import android.os.AsyncTask;

import com.jaldano.util.AppUtils;

/**
 * Walks external storage for APK files through the activity's scanDirectory, then starts the
 * version compare (startScan) on the main thread.
 */
class ApkScanTask extends AsyncTask<String, Object, String> {
	/**
	 * The activity is held until the task ends, and both steps call into it.
	 */
	final ApkManagerActivity activity;

	ApkScanTask(ApkManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		activity.scanDirectory(AppUtils.getExternalStorageDirOrNull());
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		activity.startScan();
	}
}
