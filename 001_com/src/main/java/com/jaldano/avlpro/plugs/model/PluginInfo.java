/*
 * An immutable holder: the APK name is fixed in the constructor, where PluginManager.getPluginInfo
 * passes the plugin's id as text.
 */
package com.jaldano.avlpro.plugs.model;

/**
 * What the package receivers need of an installed plugin: the name of its APK file under
 * pluginApk/.
 */
public class PluginInfo {

	private final String apkName;

	public PluginInfo(String apkName) {
		this.apkName = apkName;
	}

	public String getApkName() {
		return apkName;
	}
}
