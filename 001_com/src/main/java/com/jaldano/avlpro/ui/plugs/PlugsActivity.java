/*
 * Shows one plugin's name, description and icon, read from the PlugInfo in the launching Intent,
 * and installs it on request. The install button first looks for an already downloaded APK named
 * after the plugin id and, if found, hands it to the system package installer. Otherwise it opens
 * a PlugsProgressDialog for that id. installPlugin starts an ApkDownloader, which reports back
 * through the ProgressListener methods. onProgress swaps the button for a progress bar and
 * installs once the bar is full, and onError brings the button back.
 */
package com.jaldano.avlpro.ui.plugs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldano.avlpro.AvlActivity;
import com.jaldano.avlpro.R;
import com.jaldano.avlpro.plugs.loader.PluginInfo;
import com.jaldano.util.ApkDownloader;
import com.jaldano.util.PluginInstaller;
import com.jaldano.util.ProgressListener;
import com.jaldano.util.ToastUtil;
import com.jaldano.widget.PlugsProgressDialog;

import java.io.File;

/**
 * <p>
 * The Class PlugsActivity.
 * </p>
 * 
 */
public class PlugsActivity extends AvlActivity implements ProgressListener{
	
	/** The progress bar. */
	private ProgressBar progressBar;
	
	/** The progress layout. */
	private RelativeLayout progressLayout;
	
	/** The progress text. */
	private TextView progressText;
	
	/** The install button. */
	protected Button installButton;
	
	/** The installer. */
	private ApkDownloader installer;

	/** The back layout. */
	protected LinearLayout backLayout;
	
	/**
	 * Builds the path APP_DIRECTORY/pluginApk/<id>.apk; for example, id 7 gives
	 * .../pluginApk/7.apk. Returns true only when that file exists, in which case installation has
	 * already started.
	 */
	final boolean installIfDownloaded(int id){
		String path = PluginInstaller.APP_DIRECTORY + File.separator + "pluginApk" + File.separator + id + ".apk";
		boolean exists = (new File(path)).exists();
		if(exists){
			installApk(path);
		}
		return exists;
	}
	
	@Override
	public void onError() {
		// Brings back the install button so the user can try again, and shows the no-space message
		// for every error.
		progressLayout.setVisibility(View.GONE);
		installButton.setVisibility(View.VISIBLE);
		ToastUtil.showToastText(this, getResources().getString(R.string.noSpaceInTheEquipment));
	}

	@Override
	public void onProgress(int progress) {
		installButton.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		// Skips redundant updates when the percentage has not changed.
		if( progress != progressBar.getProgress()){
			progressBar.setProgress(progress);
			progressText.setText(String.valueOf(progress) + "%");
		}
		
		// When the bar reaches its maximum, the download counts as complete and the downloader's
		// file is handed to the installer.
		if(progress == progressBar.getMax()){
			finish();
			installApk(installer.getFilePath());
		}
	}
	
	
	private void installApk(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
		startActivity(intent);
		finish();
	}

	/**
	 * Must run after setContentView, because each view is looked up here. With a null Intent, the
	 * plugin fields stay unset but the buttons are still wired.
	 */
	protected void handleIntent(Intent intent) {
		if(intent != null){
			plugInfo = (PlugInfo) intent.getSerializableExtra("PLUGS_TAG");
			String name = plugInfo.getName();
			((TextView)findViewById(R.id.plugin_name)).setText(name);
			((TextView)findViewById(R.id.plugin_desc)).setText(plugInfo.getDescription());
			((ImageView)findViewById(R.id.plugin_icon)).setImageResource(plugInfo.getIcon());
			
		}
		progressBar = (ProgressBar)findViewById(R.id.progress_download);
		progressLayout = (RelativeLayout)findViewById(R.id.progress_download_layout);
		progressText = (TextView)findViewById(R.id.progress_text);
		installButton = (Button)findViewById(R.id.install_button);
		backLayout = (LinearLayout)findViewById(R.id.plugs_title_back);
		
		installButton.setOnClickListener(clickListener);
		backLayout.setOnClickListener(clickListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is set first so handleIntent can find its views.
		setContentView(R.layout.activity_plug_install);
		installer = new ApkDownloader(this);
		handleIntent(getIntent());
		super.onCreate(savedInstanceState);
		
	}
	
	
	/** The plug info. */
	PlugInfo plugInfo;
	
	/** The click listener. */
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.plugs_title_back:
				PlugsActivity.this.finish();
				break;
			case R.id.install_button:
				
				
				// An APK that is already downloaded is installed directly. The download dialog
				// opens only when no such file exists.
				boolean installed = installIfDownloaded(plugInfo.getId());
				if(!installed){
					PlugsProgressDialog dialog = new PlugsProgressDialog(PlugsActivity.this, plugInfo.getId());
					dialog.showSizeText(plugInfo.getName());
					dialog.show();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Install plugin.
	 */
	public void installPlugin(PluginInfo plugInfo) {
		// This activity is passed as the listener, so progress and errors arrive in onProgress and
		// onError.
		installer.start(plugInfo,this);
	}
	
	
}
