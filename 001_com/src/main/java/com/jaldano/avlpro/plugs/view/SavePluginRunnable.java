/*
 * Writes one update record to the scan log database on the background thread that
 * PluginListAdapter.savePlugin starts.
 */
package com.jaldano.avlpro.plugs.view;

import com.jaldano.avlpro.data.ScanLogDb;
import com.jaldano.avlpro.data.UpdateRecord;

class SavePluginRunnable implements Runnable {

	UpdateRecord record;
	final PluginListAdapter adapter;
	
    public SavePluginRunnable(PluginListAdapter adapter, UpdateRecord record) {
    	this.adapter = adapter;
    	this.record = record;
    }

	public void run() {
		
		// While ScanLogDb.writing is true, the record is dropped, not queued.
		if(!ScanLogDb.writing) {
			
			// Each run opens its own database helper and closes it after the single insert.
			ScanLogDb scanLogDb = new ScanLogDb(adapter.context);
			scanLogDb.insertUpdateLog(record);
			scanLogDb.close();
		}
	}
}
