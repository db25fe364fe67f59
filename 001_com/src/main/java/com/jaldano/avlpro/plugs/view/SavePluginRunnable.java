package com.jaldano.avlpro.plugs.view;

import com.jaldano.avlpro.data.ScanLogDb;
import com.jaldano.avlpro.data.UpdateRecord;

class SavePluginRunnable implements Runnable {

	UpdateRecord plugin;
	final PluginListAdapter adapter;
	
    public SavePluginRunnable(PluginListAdapter adapter, UpdateRecord plugin) {
    	this.adapter = adapter;
    	this.plugin = plugin;
    }

	public void run() {
		
		if(!ScanLogDb.writing) {
			
			ScanLogDb scanLogDb = new ScanLogDb(adapter.context);
			scanLogDb.insertUpdateLog(plugin);
			scanLogDb.close();
		}
	}
}
