package com.jaldano.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.AppInfo;
import com.jaldano.plugin.analyzer.ui.AppAdapter;
import com.jaldano.plugin.analyzer.ui.AppListAdapter;
import com.jaldano.plugin.analyzer.ui.AppViewHolder;
import com.jaldano.plugin.analyzer.ui.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppListLoader {
	PackageManager packageManager;
	Context context;
	AppAdapter adapter;
	AppListAdapter listAdapter;
	ExecutorService executor;
	Handler handler = new Handler();

	List pendingPackages;

	public AppListLoader(AppAdapter adapter, Context context) {
		this.adapter = adapter;
		this.context = context;
		this.packageManager = this.context.getPackageManager();
		executor = Executors.newFixedThreadPool(10);
		this.pendingPackages = new ArrayList();
	}

	public AppListLoader(AppListAdapter listAdapter,Context context) {
		this.listAdapter = listAdapter;
		this.context = context;
		this.packageManager = this.context.getPackageManager();
		executor = Executors.newFixedThreadPool(10);
		this.pendingPackages = new ArrayList();
	}

	/*
	 * Binds the icon and the name of the item at the given index. If the icon
	 * of the item is not loaded yet, it is loaded in the background and the
	 * adapter is notified afterwards.
	 */
	public void bindGridItem(int index,ViewHolder holder) {
		AppInfo appInfo = (AppInfo) adapter.getItem(index);
		if (appInfo != null) {
			if (appInfo.getIcon() == null) {

				String key = appInfo.getPackageName();

				IconLoadTask2 task = new IconLoadTask2(this,
						appInfo, index);

				executor.submit(task);
				// remember the package whose icon is being loaded
				pendingPackages.add(key);
			} else {
				holder.icon.setImageDrawable(
						ImageUtils.decodeDrawable(context,appInfo.getIcon()));
				holder.title.setText(appInfo.getName());
			}

		}
	}
	
	
	/*
	 * Binds the icon and the name of the list item at the given index. If the
	 * icon of the item is not loaded yet, the default icon is shown while the
	 * real one is loaded in the background.
	 */
	public void bindListItem(int index,AppViewHolder holder) {
		AppInfo appInfo = listAdapter.getItemAt(index);
		if (appInfo != null) {
			if (appInfo.getIcon() == null) {
				String key = appInfo.getPackageName(); 
				// default app icon drawable
				holder.avatar.setImageResource(R.drawable.default_icon);
				IconLoadTask2 task = new IconLoadTask2(this,
						appInfo, index);

				executor.submit(task);
				// remember the package whose icon is being loaded
				pendingPackages.add(key);
			} else {
				holder.avatar.setImageDrawable( ImageUtils.decodeDrawable(context,appInfo.getIcon())); 
				holder.nameText.setText(appInfo.getName());
			}

		}
	}

}
