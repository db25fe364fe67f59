/*
 * The download thread's messages reach the main thread through handler, which updates one
 * notification under a fixed id. That notification is ongoing while progress runs, tappable after
 * a failure, and cancelled on success before the installer opens. The retry receiver lives from
 * onCreate to onDestroy, so retry taps reach it only while the service runs. prepareDownload must
 * come before the first progress message, because showProgress writes into the views it creates.
 */
package com.jaldano.avlpro.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.jaldano.avlpro.R;
import com.jaldano.util.ToastUtil;
import com.jaldano.widget.ScanItem;

import java.io.File;

/**
 * Downloads the app's own update (the extra "updateData", a ScanItem from AppUpdateDialog) with
 * ApkDownloadTask, shows its progress in a notification and hands the file to the package
 * installer. Handler messages of the task: 1 progress (arg1 in %), 2 done, 3 failure (tapping the
 * notification broadcasts com.jaldano.updateRetry to ApkRetryReceiver), 4 no network for a retry.
 */
public class ApkDownloadService extends Service {
	/**
	 * A single id for every state, so each notify replaces the previous notification instead of
	 * adding another.
	 */
	private static final int NOTIFICATION_ID = 1;

	String downloadUrl;
	String fileName;
	File apkFile;
	ScanItem pendingItem;
	Thread downloadThread;
	private ApkRetryReceiver retryReceiver;
	private NotificationManager notificationManager;
	private RemoteViews notificationViews;

	/**
	 * Created on the thread that creates the service, the main thread, so handleMessage runs there
	 * whichever thread sends.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showProgress(getString(R.string.downloading) + " " + msg.arg1 + "%", msg.arg1, null);
				break;
			case 2:
				notificationManager.cancel(NOTIFICATION_ID);
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
				// Needed because a Service has no task of its own to start an Activity in.
				install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(install);
				// Stopping the service also unregisters the retry receiver, in onDestroy.
				stopSelf();
				break;
			case 3:
				Intent retry = new Intent("com.jaldano.updateRetry").setPackage(getPackageName());
				showProgress(getString(R.string.download_failed), 0,
						PendingIntent.getBroadcast(ApkDownloadService.this, 0, retry, 0));
				break;
			case 4:
				ToastUtil.showToastText(ApkDownloadService.this, getString(R.string.toast_no_network));
				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		retryReceiver = new ApkRetryReceiver(this);
		registerReceiver(retryReceiver, new IntentFilter("com.jaldano.updateRetry"));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ScanItem item = intent == null ? null : (ScanItem) intent.getSerializableExtra("updateData");
		// One download at a time: a second start while one runs is ignored.
		if (item != null && (downloadThread == null || !downloadThread.isAlive())) {
			pendingItem = item;
			downloadThread = new Thread(new ApkDownloadTask(this, item));
			downloadThread.start();
		}
		// NOT_STICKY: if the process is killed, the service is not restarted and the download does
		// not resume.
		return START_NOT_STICKY;
	}

	/**
	 * Called by ApkDownloadTask once the file name is known: the notification shows it from then on.
	 */
	void prepareDownload(ApkDownloadService service, String name) {
		service.notificationViews = new RemoteViews(service.getPackageName(), R.layout.notifi_apk_download);
		service.notificationViews.setTextViewText(R.id.notifi_apk_title, name);
		// Sends progress 0 at once, so the notification shows the name before any bytes arrive.
		service.handler.obtainMessage(1, 0, 0).sendToTarget();
	}

	private void showProgress(String state, int percent, PendingIntent action) {
		notificationViews.setTextViewText(R.id.notifi_apk_state, state);
		// The maximum is 100, so arg1 serves directly as the percentage; a failure shows 0.
		notificationViews.setProgressBar(R.id.notifi_apk_progress, 100, percent, false);
		Notification.Builder builder = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ic_logo)
				.setContent(notificationViews)
				.setOngoing(action == null)
				.setAutoCancel(action != null);
		if (action != null) {
			builder.setContentIntent(action);
		}
		notificationManager.notify(NOTIFICATION_ID, builder.build());
	}

	@Override
	public void onDestroy() {
		// Matches the registration in onCreate; without it the receiver would leak once the
		// service stops.
		unregisterReceiver(retryReceiver);
		super.onDestroy();
	}
}
