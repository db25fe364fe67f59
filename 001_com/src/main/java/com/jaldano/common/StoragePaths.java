package com.jaldano.common;

import com.jaldano.util.PluginInstaller;

/**
 * Storage folders shared by several parts of the app.
 */
public class StoragePaths {

	/** The folder whose pluginApk/ holds the plugin APKs (PluginInstaller copies them there). */
	public static final String pluginDir = PluginInstaller.APP_DIRECTORY;
}
