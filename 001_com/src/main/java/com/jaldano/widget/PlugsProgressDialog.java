/*
 * Shows a plugin install prompt that loads details for the given plugin id in the background. The
 * constructor builds the views and then either starts PluginLoadTask2 with this dialog as listener
 * or, with no network, shows the status text and hides the install button. onPluginLoaded stores
 * the PluginInfo, shows its size and makes the install button clickable. Clicking install passes
 * that info to the hosting PlugsActivity and closes the dialog.
 */
package com.jaldano.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldano.avlpro.R;
import com.jaldano.avlpro.plugs.loader.PluginInfo;
import com.jaldano.avlpro.plugs.loader.PluginLoadListener;
import com.jaldano.avlpro.plugs.loader.PluginLoadTask2;
import com.jaldano.avlpro.ui.plugs.PlugsActivity;
import com.jaldano.util.AppUtils;
import com.jaldano.util.ScreenUtil;

public class PlugsProgressDialog extends Dialog implements PluginLoadListener {
	
	Activity activity;
	private TextView statusText;
	private LinearLayout infoLayout;
	private ProgressBar loadingBar;
	private Button positiveButton;
	private Button negativeButton;
	private TextView sizeText;
	
	/**
	 * Set only by onPluginLoaded; the install button stays unclickable until then, so
	 * installPlugin gets a loaded value.
	 */
	PluginInfo plugInfo;
	
	
	View.OnClickListener clickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The hosting activity must be a PlugsActivity, or the cast here fails.
			case R.id.install_positive_button:
				((PlugsActivity)activity).installPlugin(plugInfo);
				dismiss();
				break;
			case R.id.install_negative_button:
				dismiss();
				break;
			default:
				break;
			}
		}
	};

	public PlugsProgressDialog(Activity context, int id) {
		super(context, R.style.dialog);
		activity = context;
		initViews();
		// initViews runs first because both branches of startSizeTask update the views it looks
		// up.
		startSizeTask(id, AppUtils.getNetworkType(activity));
	}
	
	private void startSizeTask(int id, int netType){
		if (netType != -1) {
			PluginLoadTask2 task = new PluginLoadTask2(activity, id, this);
			task.execute(netType);
		}else {
			loadingBar.setVisibility(View.GONE);
			statusText.setVisibility(View.VISIBLE);
			positiveButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Width is seven-eighths of the smaller screen side, so 1080x1920 gives 945 px; height wraps
	 * the content.
	 */
	private void adjustWindowSize() {
		int width = ScreenUtil.getScreenWidth(activity);
		int height = ScreenUtil.getScreenHeight(activity);
		int minDimen = height >= width ? width : height;
		Window window = getWindow();
		WindowManager.LayoutParams parms = window.getAttributes();
		parms.x = 0;
		parms.width = 7 * minDimen / 8;
		parms.height = WindowManager.LayoutParams.WRAP_CONTENT;
		parms.alpha = 0.9f;
		parms.gravity = Gravity.CENTER;
		window.setAttributes(parms);
	}

	protected void initViews() {
		setContentView(R.layout.plugs_install_alert);
		setCanceledOnTouchOutside(false);
		adjustWindowSize();
		statusText = (TextView) findViewById(R.id.alert_user_text);
		infoLayout = (LinearLayout) findViewById(R.id.alert_message);
		loadingBar = (ProgressBar) findViewById(R.id.progress_spin);
		positiveButton =  (Button) findViewById(R.id.install_positive_button);
		negativeButton =  (Button) findViewById(R.id.install_negative_button);
		sizeText = (TextView)findViewById(R.id.install_file_size);
		TextView costTimeText = (TextView)findViewById(R.id.install_consumer_time);
		// Shows a size of 0 until the task reports the real one.
		sizeText.setText(String.format(activity.getString(R.string.plug_install_size), 0));
		costTimeText.setText(R.string.plug_install_cost_unknown);
		
		positiveButton.setOnClickListener(clickListener);
		// Must come after setOnClickListener, which makes the button clickable again; reversing
		// them would allow installing before a plugin is loaded.
		positiveButton.setClickable(false);
		negativeButton.setOnClickListener(clickListener);
	}
	
	
	@Override
	public void onPluginLoaded(PluginInfo p) {
		// A null result leaves the spinner showing and the install button disabled.
		if (p != null) {
			plugInfo = p;
			infoLayout.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.GONE);
			positiveButton.setClickable(true);
			String sizeInfo = AppUtils.formatSize(p.getSize());
			sizeText.setText(String.format(activity.getString(R.string.plug_install_size), sizeInfo));
		}
	}

	public void showSizeText(String sizeInfo){
		// Fills a separate file-info line, apart from the size line that onPluginLoaded sets.
		TextView fileText = (TextView)findViewById(R.id.install_file_info);
		fileText.setText(String.format(activity.getString(R.string.plug_install_file), sizeInfo));
	}
}
