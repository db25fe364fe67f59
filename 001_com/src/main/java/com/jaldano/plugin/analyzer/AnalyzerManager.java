/*
 * Coordinates one app analysis through the bound AnalyzerService. When the service is not yet
 * connected, startAnalysis binds and records a pending action that onServiceConnected replays.
 * Once connected, it holds a wake lock and asks the ScanTaskController to scan using the shared
 * AnalyzerHandler. That handler calls back into this class, which rebroadcasts start, end and
 * finish events and remembers each announced AppInfo by package. onFinish and stopAnalysis both
 * release the lock and unbind; finishScan also clears the service results and the package map.
 */
package com.jaldano.plugin.analyzer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;

import com.jaldano.avlpro.AvlPro;
import com.jaldano.avlpro.data.AppInfo;
import com.jaldano.avlpro.sdk.Logger;
import com.jaldano.avlpro.service.AnalyzerService;
import com.jaldano.avlpro.service.ScanTaskController;
import com.jaldano.util.ServiceStarter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalyzerManager implements AnalyzerListener
{
	private boolean bound = false;
	boolean connected = false;
	private boolean started = false;
	private Intent serviceIntent = null;
	private Context context = null;
	/**
	 * -1 means no pending action; onServiceConnected replays 80 as startAnalysis and 96 as
	 * stopAnalysis.
	 */
	int bindState = - 1;
	private AnalyzerHandler handler = null;
	ScanTaskController service = null;
	int bindCount = 0;
	private boolean initialized = false;
	
	/**
	 * init runs on every call but only the first takes effect, so the first context passed is the
	 * one kept for binding, broadcasts and the wake lock.
	 */
	public static AnalyzerManager getInstance(Context context)
	{
		AnalyzerManagerHolder.INSTANCE.init(context);
		return AnalyzerManagerHolder.INSTANCE;
	}
	
	private ServiceConnection serviceConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName className, IBinder binder)
		{
			// The binder is cast directly, so the service must hand back a ScanTaskController
			// object living in this process, or the cast throws.
			service = (ScanTaskController) binder;
			connected = true;
			// run the action that was requested while the service was not yet bound
			switch (bindState)
			{
				case - 1 :
					break;
				case 80 :
					startAnalysis(currentApp);
					break;
				case 96 :
					stopAnalysis();
					break;
				default :
					break;
			}
		}
		
		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			Logger.info("onServiceDisconnected()...");
			connected = false;
		}
	};
	
	private void init(Context context)
	{
		if (!initialized)
		{
			this.context = context;
			appMap = new HashMap();
			serviceIntent = new Intent(this.context, AnalyzerService.class);
			started = true;
			handler = AnalyzerHandler.getInstance(this.context);
			handler.setListener(this);
			initialized = true;
		}
	}
	
	private synchronized void bindAnalyzerService()
	{
		Logger.info("doBindService()...");
		// bound guards against binding twice. bindService's return value is stored, so a refused
		// bind leaves bound false and the next start tries again.
		if (context != null && !bound)
		{
			bindCount++;
			Logger.info("BIND..." + bindCount);
			bound = context.getApplicationContext().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
	}
	
	private synchronized void unbindAnalyzerService()
	{
		Logger.info("dounBindService()...");
		if (bound && context != null)
		{
			bindCount--;
			Logger.info("unBind..." + bindCount);
			// Uses the application context because the bind was made on it, and Android requires
			// unbinding on the same context.
			context.getApplicationContext().unbindService(serviceConnection);
			bound = false;
			connected = false;
		}
	}
	
	private Map appMap;
	
	public AppInfo getAppInfo(String pkg)
	{
		// Returns null for an empty name, or for a package not broadcast since the last
		// finishScan.
		return TextUtils.isEmpty(pkg) ? null : (AppInfo) appMap.get(pkg);
	}
	
	AppInfo currentApp;
	
	@Override
	public void onStep1()
	{
		Logger.verbose("AnalyzerStep1");
	}
	
	@Override
	public void onStart(AppInfo app)
	{
		sendAnalyzerBroadcast("com.jaldano.avlpro.onestart", app);
		Logger.verbose("AnalyzerStart");
		AvlPro.analyticsEnabled = true;
	}
	
	/**
	 * Stores app in appMap before broadcasting, so a receiver can look it up through getAppInfo
	 * with the package-name extra. Receivers must read that extra under the key exactly as spelled
	 * here. A null app sends the action with no extra.
	 */
	public void sendAnalyzerBroadcast(String action, AppInfo app)
	{
		Intent broadcast = new Intent();
		broadcast.setAction(action);
		if (app != null)
		{
			appMap.put(app.getPackageName(), app);
			broadcast.putExtra("analzyer_obj", app.getPackageName());
		}
		context.sendBroadcast(broadcast);
	}
	
	@Override
	public void onStep2()
	{
		Logger.verbose("AnalyzerStep2");
	}
	
	@Override
	public void onEnd(AppInfo app)
	{
		sendAnalyzerBroadcast("com.jaldano.avlpro.oneend", app);
		Logger.verbose("AnalyzerEnd");
	}
	
	@Override
	public void onStep3()
	{
		Logger.verbose("AnalyzerStep3");
	}
	
	private PowerManager.WakeLock wakeLock;
	
	/**
	 * Creates and acquires at most one lock: a second start while one is held does nothing.
	 * Because release clears the field, the next start makes a new lock.
	 */
	private void acquireWakeLock()
	{
		if (wakeLock == null)
		{
			PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "AVL");
			if (wakeLock != null)
			{
				wakeLock.acquire();
			}
		}
	}
	
	private void releaseWakeLock()
	{
		if (this.wakeLock != null)
		{
			this.wakeLock.release();
			this.wakeLock = null;
		}
	}
	
	/**
	 * When not yet connected, this binds and records 80, and onServiceConnected calls back here
	 * with currentApp. appInfo must be non-null when connected.
	 */
	public void startAnalysis(final AppInfo appInfo)
	{
		currentApp = appInfo;
		if (connected)
		{
			acquireWakeLock();
			if (this.handler != null)
			{
				service.startScan(this.handler);
			}
			// The name passed on falls back to the app name when the package name is empty.
			String app = appInfo.getPackageName();
			if (TextUtils.isEmpty(app))
			{
				app = appInfo.getAppName();
			}
			ServiceStarter.startWithNames(context, "app_analyzed", app);
			service.addResult(currentApp);
		}
		else
		{
			bindAnalyzerService();
			bindState = 80;
		}
	}
	
	@Override
	public void onFinish()
	{
		sendAnalyzerBroadcast("com.jaldano.avlpro.finished", null);
		Logger.verbose("AnalyzeFinish");
		AvlPro.analyticsEnabled = false;
		finishScan();
	}

	public List getResults()
	{
		return service != null ? service.getResults() : null;
	}
	
	public AppInfo getCurrentApp()
	{
		return service != null ? service.getCurrentResult() : null;
	}
	
	/**
	 * Releases the wake lock first, calls stopScan only while connected, and leaves the binding
	 * untouched when nothing is bound.
	 */
	public void stopAnalysis()
	{
		releaseWakeLock();
		if (connected)
		{
			service.stopScan();
		}
		unbindAnalyzerService();
		AvlPro.analyticsEnabled = false;
	}
	
	/**
	 * Also reached from onFinish after the finish broadcast. Service results are cleared before
	 * unbinding because the call needs the connection.
	 */
	public void finishScan()
	{
		Logger.info("AVLFinishScan");
		releaseWakeLock();
		if (connected)
		{
			service.clearResults();
		}
		AvlPro.analyticsEnabled = false;
		appMap.clear();
		unbindAnalyzerService();
	}
}
