/*
 * Restarts an APK download when the com.jaldano.updateRetry broadcast arrives, replacing
 * service.downloadThread with a new thread that runs a fresh ApkDownloadTask for the pending item.
 */
package com.jaldano.avlpro.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaldano.util.AppUtils;

class ApkRetryReceiver extends BroadcastReceiver {

	final ApkDownloadService service;

	ApkRetryReceiver(ApkDownloadService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action != null) {
			if (!action.equals("com.jaldano.updateRetry"))
				return;
			// Without a pending item there is nothing to retry, so the broadcast is ignored.
			if (service.pendingItem == null)
				return;
			// no network: report instead of retrying
			if (AppUtils.getNetworkType(service) == -1) {
				service.handler.sendEmptyMessage(4);
			} else {
				service.downloadThread = new Thread(new ApkDownloadTask(service, service.pendingItem));
				service.downloadThread.start();
			}
		}
	}
}
