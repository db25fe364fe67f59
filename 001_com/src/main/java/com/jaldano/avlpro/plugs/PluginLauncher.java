/*
 * Builds an explicit intent from the plugin's package name and its first feature's class name, and
 * starts it from the given Activity.
 */
package com.jaldano.avlpro.plugs;

import android.app.Activity;
import android.content.Intent;

import com.jaldano.avlpro.plugs.model.FeatureInfo;
import com.jaldano.avlpro.plugs.model.Plugin;

/**
 * Starts an installed plugin's first feature: the Activity its plugin.xml names, in the plugin's
 * own package.
 */
public class PluginLauncher {

	private final Plugin plugin;

	public PluginLauncher(Plugin plugin) {
		this.plugin = plugin;
	}

	public void launch(Activity activity) {
		// Precondition: the plugin has at least one feature, since an empty list throws
		// IndexOutOfBoundsException here.
		FeatureInfo feature = plugin.getFeatures().get(0);
		Intent intent = new Intent();
		intent.setClassName(plugin.getPackageInfo().packageName, feature.getName());
		activity.startActivity(intent);
	}
}
