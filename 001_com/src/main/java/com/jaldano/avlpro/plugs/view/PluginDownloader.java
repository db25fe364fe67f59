/*
 * Runs plugin downloads on a fixed pool of four threads. Each startDownload stores that call's
 * network type, storage path, fragment and padded downloading label in shared fields. It then
 * submits a DownloadTask together with a ProgressHandler bound to the row's view holder.
 */
package com.jaldano.avlpro.plugs.view;

import android.support.v4.app.Fragment;

import com.jaldano.avlpro.R;
import com.jaldano.avlpro.plugs.loader.PluginInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PluginDownloader {

	String downloadingLabel;
	String apkPath;
	String sdcardPath;
	int networkType;
	Fragment fragment;
	
	final int STATE_ACTIVE = 0x1;
	final int STATE_IDLE = 0x0;
	ExecutorService executor;
	
	public PluginDownloader() {
		// At most four downloads run at once; further tasks wait in the pool's queue.
		executor = Executors.newFixedThreadPool(4);
	}
	
	public void startDownload(int networkType, final PluginInfo plugin, final PluginViewHolder holder,final String sdcardPath, Fragment fragment) {
		// These fields are overwritten on every call, so they hold the latest call's values for
		// every task that reads them.
		this.networkType = networkType;
		this.sdcardPath = sdcardPath;
		this.fragment = fragment;
		downloadingLabel = "  " + fragment.getResources().getString(R.string.downloading) + "  ";
		ProgressHandler progressHandler = new ProgressHandler(this,holder);
		DownloadTask task = new DownloadTask(this, progressHandler,plugin);
		executor.submit(task);
	}

}
