/*
 * Lets a danger result row hand its app to the screen's action.
 */
package com.jaldano.avlpro.ui.scan;

import com.jaldano.avlpro.data.AppInfo;

/**
 * The uninstall (or, for system apps, details) action of a danger result row.
 */
public interface AppSelectListener {
	void onAppSelected(AppInfo appInfo);
}
