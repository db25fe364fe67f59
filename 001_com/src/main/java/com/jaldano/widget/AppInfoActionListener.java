/*
 * Callbacks told when an app is scanned, added, removed or updated.
 */
package com.jaldano.widget;

import com.jaldano.avlpro.data.AppInfo;

public interface AppInfoActionListener {
	void onAppScanned(AppInfo app);
	void onAppAdded(AppInfo app);
	void onAppRemoved(AppInfo app);
	void onAppUpdated(AppInfo app);
}
