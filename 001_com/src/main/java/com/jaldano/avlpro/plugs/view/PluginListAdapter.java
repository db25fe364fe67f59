/*
 * Backs the plugin list. It keeps the plugins to show, builds each row from a PluginInfo, and
 * gives every row a DownloadClickListener. All rows share this adapter's single PluginDownloader,
 * context and labels. A row's status label depends first on whether the APK stored in the avl
 * folder exists with the expected MD5, and otherwise on the update flag. savePlugin writes update
 * records on new threads, keeping database work off the UI thread.
 */
package com.jaldano.avlpro.plugs.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.UpdateRecord;
import com.jaldano.avlpro.plugs.loader.PluginInfo;
import com.jaldano.avlpro.sdk.AVLA;
import com.jaldano.avlpro.ui.NewPluginFragment;
import com.jaldano.util.AppUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PluginListAdapter extends BaseAdapter {

    
    /**
     * Replaced wholesale by setPlugins. Positions passed to getView index into this list.
     */
    List<PluginInfo> plugins = new ArrayList<PluginInfo>();
    /**
     * One downloader per adapter, so all rows share its four-thread pool.
     */
    PluginDownloader downloader;
    private LayoutInflater inflater;
    NewPluginFragment fragment;
    Context context;
    SharedPreferences preferences;
    /**
     * Each label is padded with two spaces on each side. DownloadClickListener compares the row
     * text with these exact strings.
     */
    String updateLabel = "";
    private String installedLabel = "";
    String downloadLabel = "";
    
    public PluginListAdapter(NewPluginFragment fragment) {
    	this.fragment=fragment;
    	updateLabel = "  " + fragment.getResources().getString(R.string.update_immediately) + "  ";
    	downloadLabel = "  " + fragment.getResources().getString(R.string.download_immediately) + "  ";
    	installedLabel = "  " + fragment.getResources().getString(R.string.installed) + "  ";
    	// The fragment must already be attached, since getActivity supplies the context used for
    	// preferences and inflation.
    	context = fragment.getActivity();
    	preferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    	inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	downloader = new PluginDownloader();
    }
    
    public String getCurrentTime() {
    	long time = System.currentTimeMillis();
    	Date date = new Date(time);
    	// Formatted in the device's default time zone: year/month/day, then 24-hour time with
    	// seconds.
    	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    	String currentTime = simpleDateFormat.format(date);
    	return currentTime;
    }

    public void savePlugin(UpdateRecord record) {
    	// A new thread is started for each record. SavePluginRunnable may skip the write while the
    	// database is busy.
    	Thread thread = new Thread(new SavePluginRunnable(this, record));
    	thread.start();
    	
    }
    
    /**
     * Keeps the caller's own list object and redraws the rows.
     */
    public void setPlugins(List plugins) {
    	this.plugins = plugins;
    	notifyDataSetChanged();
    }
    
    public int getCount() {
        return plugins.size();
    }

    public Object getItem(int position) {
        return plugins.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setPlugins.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        PluginViewHolder holder;
        // Views are inflated and looked up only for a new row. A recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.plugin_item, null);
            holder = new PluginViewHolder(this);
            holder.nameView = (TextView)convertView.findViewById(R.id.plugin_name);
            holder.sizeView = (TextView)convertView.findViewById(R.id.plugin_size);
            holder.iconView = (ImageView)convertView.findViewById(R.id.plugin_item_logo);
            holder.container = (RelativeLayout)convertView.findViewById(R.id.ll_plugin_item_main);
            holder.progressBar = (ProgressBar)convertView.findViewById(R.id.plugin_progress);
            holder.progressText = (TextView)convertView.findViewById(R.id.plugin_progress_text);
            holder.extraLayout = (LinearLayout)convertView.findViewById(R.id.ll_plugin_item_extra);
            holder.categoryView = (TextView)convertView.findViewById(R.id.plugin_category);
            holder.descriptionView = (TextView)convertView.findViewById(R.id.plugin_description);
            holder.versionView = (TextView)convertView.findViewById(R.id.plugin_version);
            holder.statusView = (TextView) convertView.findViewById(R.id.download_text);
            convertView.setTag(holder);
        }
        else
            holder = (PluginViewHolder)convertView.getTag();
        String currentCategory = plugins.get(position).getCategory();
        String previousCategory = position-1 >= 0 ? 
        		((PluginInfo)plugins.get(position-1)).getCategory() : null;

        PluginInfo plugin = (PluginInfo)plugins.get(position);
                
		String pluginName = "";
		String pluginCategory = "";
		// Three fixed English names map to localized names and icons. The fourth fixed name keeps
		// its own text and only gets an icon. Any other name is shown as given.
		if (plugin.getName().equals("App Analyzer")) {
			pluginName = fragment.getString(R.string.antivirus);
			holder.iconView.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.app_analyzer));
		}
		else if (plugin.getName().equals("Task Manager")) {
			holder.iconView.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.task_k));
			pluginName = fragment.getString(R.string.task_killer);
		}
		else if (plugin.getName().equals("System Detection")) {
			holder.iconView.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.security_scanner));
			pluginName = fragment.getString(R.string.security_scanner);
		}else if (plugin.getName().equals("登陆漏洞检测")) {
			holder.iconView.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.login_detection));
			pluginName = plugin.getName();
		}else {
			pluginName = plugin.getName();
		}
		// Two known category strings are localized; any other category is shown unchanged.
		if (plugin.getCategory().equals("App Security"))
			pluginCategory = fragment.getString(R.string.pl_category_app_security);
		else if (plugin.getCategory().equals("System Security"))
			pluginCategory = fragment.getString(R.string.pl_category_system_security);
		else
			pluginCategory = plugin.getCategory();
		if( plugin.isNeedsUpdate() ) {
			holder.statusView.setText(updateLabel);
		} else {
			holder.statusView.setText(downloadLabel);
		}
		
			// Path of the stored APK. For example, name "Task Manager" and version "1.2" give
			// /<storage>/avl/Task Manager_1.2.apk.
			String path = "/" + AppUtils.getExternalStoragePath() + "/avl/" + plugin.getName() + "_" + plugin.getVersion() + ".apk";
        	File file = new File(path);
        	AVLA avla = AVLA.getInstance();
        	String fileMD5 = avla.GetFileMD5(file.getPath(),32);
			// The installed label needs the file to exist and its MD5 from AVLA to equal the
			// plugin's. Otherwise the update flag chooses between the update and download labels.
			if (file.exists() && plugin.getMd5().equals(fileMD5)) {
				holder.statusView.setText(installedLabel);
			}
			else {
				holder.statusView.setText(downloadLabel);
				if( plugin.isNeedsUpdate() ) {
					holder.statusView.setText(updateLabel);
				}
			}
			
        // Initialize the views
        
        holder.versionView.setText("(v" + plugin.getVersion() + ")");
        holder.descriptionView.setText(plugin.getDescription());
        holder.categoryView.setText(pluginCategory);
        holder.nameView.setText(pluginName);
        holder.sizeView.setText(AppUtils.formatSize(plugin.getSize()));
        
        // A fresh listener is attached on every bind, so its downloading flag starts false each
        // time the row is drawn.
        holder.container.setOnClickListener(new DownloadClickListener(this, plugin, holder));
        return convertView;
    }

}
