/*
 * Routes LogService broadcasts: a collect action starts a new LogCollectorThread each time it
 * arrives, while a check action calls checkLog directly inside onReceive.
 */
package com.jaldano.avlpro.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LogActionReceiver extends BroadcastReceiver {
	final LogService service;

	LogActionReceiver(LogService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (LogService.ACTION_COLLECT_LOG.equals(action)) {
			new LogCollectorThread(this.service).start();
		} else if (LogService.ACTION_CHECK_LOG.equals(action)) {
			this.service.checkLog();
		}
	}
}
