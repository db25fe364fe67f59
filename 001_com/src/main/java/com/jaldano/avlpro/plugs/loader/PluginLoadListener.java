/*
 * Callback through which PluginLoadTask2 hands back the plugin entry it looked up.
 */
package com.jaldano.avlpro.plugs.loader;

public interface PluginLoadListener {
	/**
	 * Receives null when no update entry matched the requested id.
	 */
	public void onPluginLoaded( PluginInfo info );
}
