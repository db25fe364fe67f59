package com.jaldano.util;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.AppInfo;

class IconLoadTask2 implements Runnable {

	// position in the listview, used to notify listview that an icon (for a
	// specific position) is available now
	int position;

	// app whose icon is loaded
	AppInfo appInfo;

	// we need to have reference here for the PackageManager
	final AppListLoader loader;
	
	/**
	 * Instantiates a new icon load task. 
	 * @param loader loader holding the package manager and the adapters
	 * @param appInfo app whose icon and name are loaded
	 * @param position position id
	 */
	public IconLoadTask2(AppListLoader loader, AppInfo appInfo, int position) {
		this.loader = loader;
		this.appInfo = appInfo;
		this.position = position;
	}

	@Override
	public void run() {
		try {
			// load the drawable using the packagemanager
			android.content.pm.PackageInfo pi = loader.packageManager
					.getPackageInfo(appInfo.getPackageName(), 0);
			ApplicationInfo applicationInfo = pi.applicationInfo;
			Drawable appIcon = applicationInfo.loadIcon(loader.packageManager);
			String appTitle = (String) applicationInfo.loadLabel(loader.packageManager);

			// store the icon in the appinfo
			appInfo.setIcon(ImageUtils.drawableToPng(appIcon));
			appInfo.setName(appTitle);
		} catch (Exception e) {
			 
				// fall back to the default icon and store it in the appinfo
				appInfo.setIcon(ImageUtils.drawableToPng(loader.context
						.getResources().getDrawable(R.drawable.default_icon)));
				String appTitle = AppUtils.getAppLabel(loader.context, appInfo.getPackageName());
				if (appInfo != null)
					appInfo.setName(appTitle);
				else {
					appInfo.setName("");
				}
				// notify the adapter
				NotifyAdapterTask notifyAdapterTask = new NotifyAdapterTask(
						loader, appInfo, position);
				loader.handler.post(notifyAdapterTask);
			 
		}

		// notify the adapter
		NotifyAdapterTask notifyAdapterTask = new NotifyAdapterTask(loader,
				appInfo, position);
		loader.handler.post(notifyAdapterTask);

	}
}
