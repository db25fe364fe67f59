/*
 * Looks up one plugin's update entry off the main thread and passes it to a listener.
 * doInBackground takes the SDK version as its first parameter. findPlugin asks UpdateChecker for
 * updates to the installed plugins and picks the entry whose id equals the one given to the
 * constructor. onPostExecute then posts that result to the listener through a Handler.
 */
package com.jaldano.avlpro.plugs.loader;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;

import com.jaldano.avlpro.AvlPro;
import com.jaldano.avlpro.plugs.PluginManager;
import com.jaldano.avlpro.cloud.UpdateChecker;

import java.util.Iterator;
import java.util.List;

public class PluginLoadTask2 extends AsyncTask{
	private Activity activity;
	PluginLoadListener listener; 
	/**
	 * The listener is called through a posted Runnable, not directly. A null plugin is still
	 * delivered when nothing matched.
	 */
	protected void deliverResult(final PluginInfo plugin) {
	      
	        if (listener != null) {
	        	handler.post(new Runnable(){

					@Override
					public void run() {
						listener.onPluginLoaded(plugin);
						
					}});
	           
	        }
	  
	    super.onPostExecute(plugin);
	}
	private UpdateChecker updateChecker = null;
	private PluginManager pluginManager = null;
	private int pluginId=0;
	private Handler handler;
    public PluginLoadTask2( Activity activity,int pluginId, PluginLoadListener loadListener ) {
    	this.activity = activity;
    	this.pluginId = pluginId;
    	this.listener = loadListener;
    	// A Handler made with no arguments binds to the constructing thread's Looper, so the task
    	// must be created on a thread that has one.
    	handler = new Handler();
    	updateChecker = new UpdateChecker(activity);
        pluginManager = ((AvlPro)activity.getApplication()).getPluginManager();
    }
	protected PluginInfo findPlugin(Integer... params) {
		// The first parameter must be a non-null Integer. Otherwise the cast in doInBackground or
		// the unboxing here throws.
		int sdkVersion = params[0];
		List pluginUpdates = updateChecker.checkPluginUpdates(sdkVersion, pluginManager.getPlugins());
		Iterator iter = pluginUpdates.iterator();
		while(iter.hasNext()){
			PluginInfo info =  (PluginInfo) iter.next();
			if( info.getPluginId() == pluginId )
				return info;
		}
		// Returned when no update entry carries the requested id.
		return null;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((PluginInfo)result);
		
	}

	@Override
	protected Object doInBackground(Object... params) {
		return findPlugin((Integer) params[0]);
	}

}
