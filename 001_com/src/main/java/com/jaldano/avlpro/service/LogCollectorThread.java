/*
 * Runs one log collection on its own thread in a fixed order: clear the cache, list processes,
 * stop existing logcat processes, start the collector, wait one second, then handle the log.
 */
package com.jaldano.avlpro.service;

import android.util.Log;

import java.util.List;

class LogCollectorThread extends Thread {
	final LogService service;

	public LogCollectorThread(LogService service) {
		super("LogCollectorThread");
		this.service = service;
		Log.d("LogService", "LogCollectorThread is create");
	}

	@Override
	public void run() {
		try {
			this.service.collectLock.acquire();
			this.service.clearLogCache();

			List processList = this.service.getProcessList();

			List processInfoList = this.service.parseProcessInfo(processList);
			this.service.killLogcatProcesses(processInfoList);

			this.service.startLogCollector();
			sleep(1000L);
			this.service.handleLog();

			this.service.collectLock.release();
		} catch (Exception e) {
			e.printStackTrace();
			// The exception is saved as a stack trace string through recordServiceLog as well as
			// printed.
			this.service.recordServiceLog(Log.getStackTraceString(e));
		}
	}
}
