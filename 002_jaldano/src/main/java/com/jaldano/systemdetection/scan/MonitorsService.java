/*
 * Keeps the directory monitors of the shared SystemLibsManager running as a sticky service,
 * started from StartActivity and BootReceiver. The first start initialises the engine, frees any
 * existing monitors and then starts directory monitoring on a worker thread. Destruction frees the
 * monitors and broadcasts a restart action.
 */
package com.jaldano.systemdetection.scan;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jaldano.systemdetection.libs.SystemLibsManager;

public class MonitorsService extends Service {

	private SystemLibsManager mSystemLibsManager;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("MonitorsService  onStartCommand");
		// The null check makes repeat starts of a live instance skip the setup, so only the first
		// start on each instance spawns the thread.
		if(mSystemLibsManager == null){
			mSystemLibsManager = SystemLibsManager.getInstance();
			new Thread(new Runnable(){
				@Override
				public void run() {
					mSystemLibsManager.initSystemLibs(getApplicationContext());
					mSystemLibsManager.FreeMonitors();
					mSystemLibsManager.StartMonitorDir();
				}
			}).start();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		System.out.println("MonitorsService  onDestroy");
		if (mSystemLibsManager != null) {
			// 字段随后被置空，线程中使用局部引用
			final SystemLibsManager manager = mSystemLibsManager;
			new Thread(new Runnable() {
				@Override
				public void run() {
					manager.FreeMonitors();
				}
			}).start();
			mSystemLibsManager = null;
		}
		// 发送broadcast重启监听service
		sendBroadcast(new Intent("jaldano.restart.monitorsService"));
		super.onDestroy();
	}

}
