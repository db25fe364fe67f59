/*
 * Declares scan control: starting a scan that reports through a Handler, stopping it, and keeping
 * a list of AppInfo results.
 */
package com.jaldano.avlpro.service;

import android.os.Handler;

import com.jaldano.avlpro.data.AppInfo;

import java.util.List;

public interface ScanTaskController {

	List getResults();

	AppInfo getCurrentResult();

	int startScan(Handler handler);

	void stopScan();

	void addResult(AppInfo appInfo);

	void clearResults();

}
