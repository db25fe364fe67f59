/*
 * Handles a tap on a plugin row. In debug mode it only shows a message. Otherwise it needs mounted
 * external storage and a network. A row showing the download or update label switches to a
 * progress display, starts the download on the adapter's shared downloader, deletes older APK
 * files for the plugin and logs an update record in the background. A row with any other label
 * opens the stored APK with the package installer.
 */
package com.jaldano.avlpro.plugs.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jaldano.avlpro.AvlPro;
import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.UpdateRecord;
import com.jaldano.avlpro.plugs.loader.PluginInfo;
import com.jaldano.util.AppUtils;
import com.jaldano.util.ServiceStarter;
import com.jaldano.util.ToastUtil;

import java.io.File;

class DownloadClickListener implements View.OnClickListener {
	
		/**
		 * Set on the first start, so a second tap handled by this same listener shows the wait
		 * message instead of starting another download.
		 */
		boolean downloading;
		final PluginListAdapter adapter;
		PluginInfo plugin;
		PluginViewHolder holder;
		
	    public DownloadClickListener(PluginListAdapter adapter, PluginInfo plugin, PluginViewHolder holder) {
	    	this.adapter = adapter;
	    	this.downloading = false;
	    	this.plugin = plugin;
	    	this.holder = holder;
	    }

	    public void onClick(View view) {
	       if( AvlPro.debugEnabled  ) {
			   ToastUtil.showToast(this.adapter.fragment.getActivity(), R.string.demo_mode_enabled);
		   }
		   else if (AppUtils.isExternalStorageMounted() == true && AppUtils.getNetworkType(adapter.context) != -1){
			   
			   // Runs on every accepted tap, before the label check, with a name built from the
			   // plugin name.
			   ServiceStarter.restartWithName(this.adapter.fragment.getActivity(), "pluginName_" + plugin.getName() + "_download");
					
		   // The labels carry the two spaces of padding added in PluginListAdapter, so only text
		   // set from those fields matches.
		   if ((holder.statusView.getText().equals(adapter.downloadLabel)) ||
				   (holder.statusView.getText().equals(adapter.updateLabel))){
			   holder.statusView.setVisibility(View.INVISIBLE);
			   holder.progressBar.setVisibility(View.VISIBLE);
			   holder.progressText.setVisibility(View.VISIBLE);
		       holder.progressBar.setProgress(0);
		       holder.progressText.setText("0" + "%");
		       if (!downloading) {
			   	downloading = true;
			   	int networkType = AppUtils.getNetworkType(adapter.context);
				// The download is submitted to the downloader's thread pool, so this call returns
				// at once and the record below is written before the download finishes.
				adapter.downloader.startDownload(networkType, plugin, holder, AppUtils.getExternalStoragePath(), adapter.fragment);
				AppUtils.deleteOldAvlFiles(plugin.getName(), plugin.getVersion());
				UpdateRecord record = new UpdateRecord();
				record.setType("PLUGIN_UPDATE");
				record.setTime(adapter.getCurrentTime());
				record.setName(plugin.getName());
				// The size is stored as text, so 2048 becomes "2048".
				String size = plugin.getSize() + "";
				record.setSize(size);
				adapter.savePlugin(record);
				
		       } else {
		    	   ToastUtil.showToastText(adapter.context, adapter.context.getResources().getString(R.string.task_wait));
		       }
			}
			else {
				holder.statusView.setVisibility(View.VISIBLE);
				// Makes sure the avl folder exists before the installer is pointed at a file
				// inside it. mkdir creates only that last folder.
				File file = new File("/" + AppUtils.getExternalStoragePath() + "/avl");
				if(!file.exists()){    
				    file.mkdir();
				} 
				Intent intent = new Intent("android.intent.action.VIEW");
				// Uses the same naming as the adapter's MD5 check: name, underscore, version, then
				// ".apk".
				String path = "/" + AppUtils.getExternalStoragePath() + "/avl/" + plugin.getName() + "_" + plugin.getVersion() + ".apk";

				intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
				// Request code 1 lets the fragment recognise the installer's result.
				adapter.fragment.startActivityForResult(intent, 1);
			}
	       }
	       else if (AppUtils.getNetworkType(adapter.context) == -1) {
			   // Checked again here to tell a missing network apart from unmounted storage.
			   ToastUtil.showToastText(adapter.context, adapter.context.getResources().getString(R.string.net_disable));
		   }
		   else
			   ToastUtil.showToastText(adapter.context, adapter.context.getResources().getString(R.string.external_storage_unmounted));
	    }
}
