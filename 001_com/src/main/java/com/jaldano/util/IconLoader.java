/*
 * Loads app icons into ImageViews off the UI thread. Cached PNG data in an AppInfo is decoded and
 * shown at once; otherwise an IconLoadTask goes to a ten-thread pool and posts its result back
 * through uiHandler. pendingPackages holds the apk paths with a task in flight.
 */
package com.jaldano.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.widget.ImageView;

import com.jaldano.avlpro.data.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IconLoader {

	Context context;
	PackageManager packageManager;
	ExecutorService executor;
	/**
	 * Handler() binds to the looper of the thread that builds the loader, so it must be built on
	 * the UI thread for posted icons to run there.
	 */
	Handler uiHandler = new Handler();
	List pendingPackages;

	public IconLoader(Context context) {
		this.context = context;
		packageManager = this.context.getPackageManager();
		executor = Executors.newFixedThreadPool(10);
		// the pool's threads remove what the UI thread adds
		pendingPackages = Collections.synchronizedList(new ArrayList());
	}

	public void loadIcon(AppInfo appInfo, ImageView imageView) {

		if (null == appInfo.getIconData()) {
			String apkPath = appInfo.getApkPath();
			// A second view asking for the same path while its task runs gets nothing; only the
			// first view receives that icon.
			if (!pendingPackages.contains(apkPath)) {
				Runnable job = new IconLoadTask(this, appInfo, imageView);
				executor.submit(job);
				pendingPackages.add(apkPath);
			}
		} else
			imageView.setBackgroundDrawable(ImageUtils.decodeDrawable(context, appInfo.getIconData()));
	}
}
