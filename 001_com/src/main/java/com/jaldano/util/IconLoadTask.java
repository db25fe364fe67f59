/*
 * Runs on an IconLoader pool thread. It loads the installed package's icon, or question_icon when
 * the package is not found, posts an IconApplier to show it, stores it as PNG in the AppInfo and
 * clears the apk path from the loader's pending list.
 */
package com.jaldano.util;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.AppInfo;

class IconLoadTask implements Runnable {
	ImageView view;
	AppInfo info;
    final IconLoader loader;
 
public IconLoadTask(IconLoader owner,AppInfo info, ImageView view) {
    	loader=owner;
		this.info=info;
		this.view=view;
	}

	@Override
	public void run() {
		Drawable icon;
		try {
			icon = loader.packageManager.getPackageInfo(info.getPackageName(), 0).applicationInfo.loadIcon(loader.packageManager);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			icon = loader.context.getResources().getDrawable(R.drawable.question_icon);
		}
		Runnable ui = new IconApplier(loader,icon, view);
		loader.uiHandler.post(ui);

		info.setIconData(ImageUtils.drawableToPng(icon));
		// The path is removed only after setIconData, so a later loadIcon call never sees both no
		// cached data and no pending task, and cannot start a second load.
		loader.pendingPackages.remove(info.getApkPath());
	}
}
