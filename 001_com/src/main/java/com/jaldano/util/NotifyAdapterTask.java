package com.jaldano.util;

import com.jaldano.avlpro.data.AppInfo;

/**
 * This class is used to notify the adapter, once the icon was
 * asynchronously loaded
 * 
 */
class NotifyAdapterTask implements Runnable {
	int position;
	AppInfo appInfo;

	// we need to have reference here to the adapter
	final AppListLoader loader;

	public NotifyAdapterTask(AppListLoader loader, AppInfo appinfo,
			int position) {
		this.loader = loader;
		this.appInfo = appinfo;
		this.position = position;
	}

	@Override
	public void run() {
		// just notify the adapter, if we are still within the range of
		// loaded items
		if (loader.listAdapter != null) { 
			// listadapter is not null, so use this:
			if (loader.listAdapter.getCount() > position && position >= 0) { 
				loader.listAdapter.notifyDataSetChanged();
			} 
		} else {
			if (loader.adapter != null   ) {
				if (loader.adapter.getCount() > position && position >= 0) {
					loader.adapter.replaceItem(appInfo, position);
					loader.adapter.notifyDataSetChanged();
				}
			}

		} 
	}
}
