/*
 * Runs the plugin-update check in the background, with the id passed to execute and the currently
 * installed plugins. It then either fills the adapter or signals failure, on the UI thread.
 */
package com.jaldano.avlpro.plugs.loader;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;

import com.jaldano.avlpro.AvlPro;
import com.jaldano.avlpro.cloud.UpdateChecker;
import com.jaldano.avlpro.plugs.PluginManager;
import com.jaldano.avlpro.plugs.view.PluginListAdapter;

import java.util.List;

/**
 * Loads the server's plugin list for the "new plugins" tab. The list goes to the adapter; a
 * failed load sends message 0 to the handler.
 */
public class PluginLoadTask extends AsyncTask<Integer, Void, List> {
	private PluginListAdapter adapter;
	private Handler handler;
	private UpdateChecker updateChecker = null;
	private PluginManager pluginManager = null;

	public PluginLoadTask(Activity activity, PluginListAdapter adapter, Handler handler) {
		this.adapter = adapter;
		this.handler = handler;
		updateChecker = new UpdateChecker(activity);
		// The Activity's Application must be AvlPro; any other Application class throws
		// ClassCastException here.
		pluginManager = ((AvlPro)activity.getApplication()).getPluginManager();
	}

	@Override
	protected List doInBackground(Integer... params) {
		List plugins = updateChecker.checkPluginUpdates(params[0], pluginManager.getPlugins());
		// A negative status means the check failed, and the null then takes the failure path in
		// onPostExecute even when a list came back.
		return updateChecker.getPluginStatus() < 0 ? null : plugins;
	}

	@Override
	protected void onPostExecute(List result) {
		if (result == null) {
			handler.sendEmptyMessage(0);
		} else {
			adapter.setPlugins(result);
		}
	}
}
