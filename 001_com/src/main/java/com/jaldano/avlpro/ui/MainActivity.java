/*
 * Home screen: shows the last scan state, checks for app and plugin updates, and hosts the
 * drop-down menu. A worker thread started in onCreate stores the update flags in the "setting"
 * preferences and sends message 3, and the handler turns it into an update dialog and the update
 * badge. Message 1 carries danger and risk counts that applyScanStatus shows. onResume reads the
 * stored flags, refreshes the scan state and registers the plugin receiver, and onPause
 * unregisters it.
 */
package com.jaldano.avlpro.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldano.avlpro.AvlActivity;
import com.jaldano.avlpro.AvlPro;
import com.jaldano.avlpro.R;
import com.jaldano.avlpro.ScanStatus;
import com.jaldano.avlpro.cloud.UpdateChecker;
import com.jaldano.avlpro.plugs.PluginLauncher;
import com.jaldano.avlpro.plugs.PluginManager;
import com.jaldano.avlpro.plugs.model.FeatureInfo;
import com.jaldano.avlpro.plugs.model.Plugin;
import com.jaldano.avlpro.receiver.TaskReceiver;
import com.jaldano.avlpro.settings.ScanSettings;
import com.jaldano.avlpro.settings.TaskState;
import com.jaldano.avlpro.ui.plugs.PlugInfo;
import com.jaldano.avlpro.ui.plugs.PlugsActivity;
import com.jaldano.avlpro.ui.scan.ScanDangerResultActivity;
import com.jaldano.avlpro.ui.scan.ScanningActivity;
import com.jaldano.plugin.analyzer.ui.AnalyzerAppActivity;
import com.jaldano.util.AppUtils;
import com.jaldano.util.ServiceStarter;
import com.jaldano.util.ToastUtil;
import com.jaldano.widget.AppUpdateDialog;
import com.jaldano.widget.DatabaseUpdateDialog;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AvlActivity implements OnClickListener {
	private ImageView menuButton;
	private ImageView scanButton;
	private TextView scanTimeText;
	private TextView statusText;
	TextView dangerCountText;
	private TextView lastScanText;
	private View appAnalyzerButton;
	private View appUpdateButton;
	private View pluginUpdateButton;

	private View closeTipButton;

	private PopupWindow menuPopup;

	private ImageView menuUpdateBadge;
	private ImageView updateBadge;

	private int menuOffset;

	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	private TaskReceiver pluginReceiver;

	/**
	 * Created while the activity is constructed, so the messages below are handled on the main
	 * thread and may touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// arg1 is the danger count and arg2 the risk count. Example: 0 and 2 gives RISK, 1 and
			// 5 gives DANGER, and 0 and 0 gives SAFE.
			case 1:
				final int dangerCount = msg.arg1;

				final int riskCount = msg.arg2;
				String s = getString(R.string.menu_setting_danger) + dangerCount
						+ "  " + getString(R.string.threat) + riskCount;
				dangerCountText.setText(s);
				if (dangerCount == 0 && riskCount == 0) {
					applyScanStatus(ScanStatus.SAFE);
				} else if (dangerCount > 0) {
					applyScanStatus(ScanStatus.DANGER);
				} else {
					applyScanStatus(ScanStatus.RISK);
				}

				break;
			case 3:

				// A value of exactly 1 means an update is available. The update dialog opens only
				// when a network is present, that is when the network type is not -1.
				boolean appUpdate = (msg.arg1 == 1) ? true : false;
				boolean pluginUpdate = (msg.arg2 == 1) ? true : false;
				if (appUpdate
						&& AppUtils.getNetworkType(MainActivity.this) != -1) {
					new AppUpdateDialog(MainActivity.this).show();
				}
				updateBadges(appUpdate, pluginUpdate);
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Plugin ids checked by updateBadges; the same ids, 1004 and 1008, are used for the two update
	 * rows in onClick.
	 */
	public final int[] updateCodes = new int[] { 1004, 1008 };
	/**
	 * Set as a side effect of each isPluginInstalled call, and read by openPlugItem right after
	 * that call.
	 */
	private Plugin currentPlugin;

	/**
	 * Maps each status to a label, a window background color, whether the danger counts show, and
	 * the scan button drawable. DANGER shares RISK's label but uses its own color and button.
	 */
	private void applyScanStatus(ScanStatus status) {
		String desc;
		int color;
		switch (status) {
		case NO_SCAN:
			desc = getString(R.string.not_scan);
			color = getResources().getColor(R.color.no_scan);
			dangerCountText.setVisibility(View.INVISIBLE);
			scanButton.setBackgroundResource(R.drawable.scan_animation_btn);
			break;
		case STOP_SCAN:
			desc = getString(R.string.stop_scan);
			color = getResources().getColor(R.color.no_scan);
			dangerCountText.setVisibility(View.INVISIBLE);
			scanButton.setBackgroundResource(R.drawable.scan_animation_btn);
			break;
		case SAFE:
			desc = getString(R.string.safe);
			color = getResources().getColor(R.color.no_scan);
			dangerCountText.setVisibility(View.INVISIBLE);
			scanButton.setBackgroundResource(R.drawable.scan_animation_btn);
			break;
		case RISK:
			desc = getString(R.string.risk);
			color = getResources().getColor(R.color.risk);
			dangerCountText.setVisibility(View.VISIBLE);
			scanButton.setBackgroundResource(R.drawable.scan_btn_risk);
			break;
		case DANGER:
			desc = getString(R.string.risk);
			color = getResources().getColor(R.color.danger);
			dangerCountText.setVisibility(View.VISIBLE);
			scanButton.setBackgroundResource(R.drawable.scan_btn_danger);
			break;
		default:
			desc = getString(R.string.not_scan);
			color = getResources().getColor(R.color.no_scan);
			dangerCountText.setVisibility(View.INVISIBLE);
			scanButton.setBackgroundResource(R.drawable.scan_animation_btn);
			break;
		}
		statusText.setText(desc);
		getWindow().setBackgroundDrawable(new ColorDrawable(color));

	}

	private void startPlugin(Plugin plugin) {
		// Only the first feature is used, and the plugin is prepared before the launcher is built;
		// a feature that is not launchable is prepared but not started.
		FeatureInfo feature = (FeatureInfo) plugin.getFeatures().get(0);
		plugin.prepare();
		PluginLauncher pl = new PluginLauncher(plugin);
		if (feature.isLaunchable()) {
			pl.launch(this);
		}
	}

	private void openPlugItem(PlugInfo item) {
		if (item != null) {
			// startPlugin uses the currentPlugin that isPluginInstalled just stored for this id, so
			// that call must come first.
			if (isPluginInstalled(item.getId())) {
				if (currentPlugin == null) {
				} else {
					startPlugin(currentPlugin);
				}
			} else {
				// A plugin that is not installed opens the plugins screen with the item passed as
				// the "PLUGS_TAG" extra.
				Intent i = new Intent(MainActivity.this, PlugsActivity.class);
				i.putExtra("PLUGS_TAG", item);
				startActivity(i);
			}
		}
	}

	private void updateBadges(boolean app, boolean plugin) {
		System.out.println("appUpdated = " + app + ",pluginUpdated = "
				+ plugin);
		// With no app update, the badge is hidden as soon as either plugin 1004 or 1008 is not
		// installed. Example: app=false, plugin=true, 1004 installed and 1008 missing gives a
		// hidden badge. With app=true the check is skipped and the badge is shown.
		if (!app) {
			for (int i = 0; i < updateCodes.length; i++) {
				if (!isPluginInstalled(updateCodes[i])) {
					updateBadge.setVisibility(View.GONE);
					return;
				}
			}
		}
		if (!app && !plugin) {
			updateBadge.setVisibility(View.GONE);
		} else {
			updateBadge.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Refreshes the manager before the lookup, and returns false when there is no manager, no
	 * plugin with that id, or the plugin is not installed.
	 */
	private boolean isPluginInstalled(int id) {
		boolean updateStatus = false;
		PluginManager pm = AvlPro.getInstance().getPluginManager();
		if (pm != null) {
			pm.refresh();
			currentPlugin = pm.getPlugin(id);
			if (currentPlugin == null || !currentPlugin.isInstalled()) {
				updateStatus = false;
			} else {
				updateStatus = true;
			}
		}
		return updateStatus;
	}

	private void registerPluginReceiver() {
		pluginReceiver = new TaskReceiver(handler);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jaldano.PLUGIN_CHAGE");
		// Only senders holding the given permission can deliver the plugin-change action;
		// registration here in onResume is paired with unregisterPluginReceiver in onPause.
		registerReceiver(
				pluginReceiver,
				filter,
				"com.jaldano.permission.PLUGIN_LAUNCHER",
				null);
	}

	private void unregisterPluginReceiver() {
		if (pluginReceiver != null) {
			unregisterReceiver(pluginReceiver);
		}
	}

	private void initViews() {
		menuButton = (ImageView) findViewById(R.id.activity_main_menu_button);
		scanButton = (ImageView) findViewById(R.id.activity_main_scan_button);
		scanTimeText = (TextView) findViewById(R.id.activity_main_scan_time_text);
		statusText = (TextView) findViewById(R.id.activity_main_status_text);
		dangerCountText = (TextView) findViewById(R.id.activity_main_danger_count_text);
		lastScanText = (TextView) findViewById(R.id.activity_main_last_scan_time);
		appAnalyzerButton = (View) findViewById(R.id.activity_main_app_analyzer_button);
		appUpdateButton = (View) findViewById(R.id.activity_row_app_update);
		pluginUpdateButton = (View) findViewById(R.id.activity_row_plugin_update);
		closeTipButton = (View) findViewById(R.id.activity_main_close_tip_button);
		// initMenu must run before any updateBadges call, because it creates updateBadge and
		// updateDialog.
		initMenu();
		setClickListeners(this, menuButton, scanButton, dangerCountText,
				appAnalyzerButton, appUpdateButton, pluginUpdateButton,
				closeTipButton);
	}

	private void initMenu() {
		View menuView = LayoutInflater.from(this).inflate(R.layout.menu, null);

		// Measuring with zero specs (unspecified) gives the popup a measured width before it is
		// first shown, which onClick needs to compute menuOffset.
		menuView.measure(0, 0);

		menuView.findViewById(R.id.activity_menu_update).setOnClickListener(
				this);
		menuView.findViewById(R.id.activity_menu_setting).setOnClickListener(
				this);
		menuView.findViewById(R.id.activity_menu_about).setOnClickListener(
				this);
		menuView.findViewById(R.id.activity_menu_specialthanks)
				.setOnClickListener(this);

		menuUpdateBadge = (ImageView) menuView
				.findViewById(R.id.activity_menu_update_badge);
		menuUpdateBadge.setVisibility(View.GONE);

		updateBadge = (ImageView) menuView
				.findViewById(R.id.activity_menu_updateall_bage);
		menuPopup = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		menuPopup.setBackgroundDrawable(new BitmapDrawable());
		updateDialog = new DatabaseUpdateDialog(this);
	}

	private void refreshScanStatus() {
		long lastScan = ScanSettings.getInstance().getLastScanTime();
		// A last scan time of 0 means no scan has been done. Otherwise an unfinished task shows
		// STOP_SCAN, and a finished one posts ScanResultCounter to run later on the main thread.
		if (lastScan == 0) {
			lastScanText.setVisibility(View.GONE);
			applyScanStatus(ScanStatus.NO_SCAN);

		} else {
			if (!TaskState.getInstance().isScanOver()) {
				lastScanText.setVisibility(View.VISIBLE);
				lastScanText.setText(getString(R.string.last_scan_time)
						+ AppUtils.formatTimeAgo(this, lastScan));
				applyScanStatus(ScanStatus.STOP_SCAN);
			} else {
				lastScanText.setVisibility(View.VISIBLE);
				lastScanText.setText(getString(R.string.last_scan_time)
						+ AppUtils.formatTimeAgo(this, lastScan));
				handler.post(new ScanResultCounter(this));
			}
		}
	}

	private DatabaseUpdateDialog updateDialog;

	private void checkUpdates() {
		final SharedPreferences settings = getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		// Both settings default to true, so updates are checked automatically, and only on network
		// type 1, until the user changes them.
		boolean auto = settings.getBoolean(
				"Set_CheckAll_Update", true);
		final boolean onlyWIFI = settings.getBoolean(
				"Set_Wifi_Update", true);
		if (auto) {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					try {
						UpdateChecker updateChecker = new UpdateChecker(
								MainActivity.this);
						final int NetWorkType = AppUtils
								.getNetworkType(MainActivity.this);
						List<Plugin> list = new ArrayList<Plugin>();
						PluginManager pm = AvlPro.getInstance()
								.getPluginManager();
						pm.refresh();
						list.addAll(pm.getPlugins());
						// With no network it returns before storing any flags or sending message
						// 3, so the badges keep their last stored state.
						if (NetWorkType == -1) {
							return;
						}
						// With the Wi-Fi-only setting, check only on network type 1
						if (onlyWIFI) {
							if (NetWorkType == 1) {
								updateChecker.checkAppUpdate(NetWorkType);
								updateChecker
										.checkPluginUpdates(NetWorkType, list);
							}
						} else {
							updateChecker.checkAppUpdate(NetWorkType);
							updateChecker.checkPluginUpdates(NetWorkType, list);
						}

						// The statuses are read and stored even when the Wi-Fi-only rule skipped
						// the check.
						SharedPreferences.Editor editor = settings.edit();
						int appStatus = updateChecker.getUpdateStatus();
						int plugStatus = updateChecker.getPluginStatus();
						editor.remove("app_need_update");
						editor.remove("plugin_need_update");
						editor.commit();
						if (appStatus == 1) {
							editor.putBoolean(
									"app_need_update", true);
						} else {
							editor.putBoolean(
									"app_need_update", false);
						}
						// The plugin flag is set only when there is at least one plugin in the
						// list.
						if (plugStatus == 1 && !list.isEmpty()) {
							editor.putBoolean(
									"plugin_need_update",
									true);
						} else {
							editor.putBoolean(
									"plugin_need_update",
									false);
						}
						editor.commit();
						// The raw statuses go to the handler, which treats 1 as "update
						// available".
						Message updateMessage = handler.obtainMessage();
						updateMessage.what = 3;
						updateMessage.arg1 = appStatus;
						updateMessage.arg2 = plugStatus;
						handler.sendMessage(updateMessage);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			};

			new Thread(runnable).start();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_main_menu_button:
			ServiceStarter.restartWithName(this, "id_menu");
			// Computed once and then reused. The negative x offset lines the popup's right edge up
			// with the button's. Example: popup 300px wide and button 60px gives 240, so the popup
			// shifts 240px left.
			if (menuOffset <= 0) {
				menuOffset = menuPopup.getContentView().getMeasuredWidth()
						- menuButton.getMeasuredWidth();
			}
			menuPopup.showAsDropDown(menuButton, -menuOffset, 0);
			break;
		case R.id.activity_main_scan_button:
			ServiceStarter.restartWithName(this, "click_start_scan");
			startActivity(new Intent(MainActivity.this, ScanningActivity.class));
			break;
		case R.id.activity_main_danger_count_text:
			startActivity(new Intent(MainActivity.this,
					ScanDangerResultActivity.class));
			break;
		case R.id.activity_main_app_analyzer_button:
			ServiceStarter.restartWithName(this, "click_app_analyzer");
			startActivity(new Intent(MainActivity.this,
					AnalyzerAppActivity.class));
			break;
		case R.id.activity_row_app_update:
			PlugInfo appUpdate = new PlugInfo();
			appUpdate.setId(1004);
			appUpdate.setIcon(R.drawable.appqusobiao);
			appUpdate.setName(getResources().getString(
					R.string.appdisassembly_name));
			appUpdate.setDescription(getResources().getString(
					R.string.appdisassembly_desc));
			openPlugItem(appUpdate);
			break;
		case R.id.activity_row_plugin_update:
			PlugInfo plugUpdate = new PlugInfo();
			plugUpdate.setId(1008);
			plugUpdate.setIcon(R.drawable.plugs_call_log);
			plugUpdate.setName(getResources().getString(R.string.plug_firal));
			plugUpdate.setDescription(getResources().getString(
					R.string.plug_firal_info));
			openPlugItem(plugUpdate);
			break;
		case R.id.activity_main_close_tip_button:
			closeTipButton.setVisibility(View.GONE);
			break;
		case R.id.activity_menu_update:
			ServiceStarter.restartWithName(this, "id_update_menu");
			try {
				menuPopup.dismiss();
			} catch (Exception e) {
			}
			// The update dialog and BackgroundRunner start only with a network; otherwise a toast
			// reports the failure.
			if (AppUtils.getNetworkType(MainActivity.this) != -1) {
				new BackgroundRunner(this).start();
				updateDialog.show();
			} else {
				ToastUtil.showToastText(
						MainActivity.this,
						MainActivity.this.getResources().getString(
								R.string.latest_version_fail));
			}

			break;
		case R.id.activity_menu_setting:
			ServiceStarter.restartWithName(this, "id_setting");
			try {
				menuPopup.dismiss();
			} catch (Exception e) {
			}
			startActivity(new Intent(MainActivity.this, SettingActivity.class));
			break;
		case R.id.activity_menu_about:
			ServiceStarter.restartWithName(this, "id_about_us");
			try {
				menuPopup.dismiss();
			} catch (Exception e) {
			}
			startActivity(new Intent(MainActivity.this, AboutActivity.class));
			break;
		case R.id.activity_menu_specialthanks:
			try {
				menuPopup.dismiss();
			} catch (Exception e) {
			}
			startActivity(new Intent(MainActivity.this,
					SpecialThanksActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The views must exist before refreshScanStatus and applyScanStatus use them, so initViews
		// comes first.
		setContentView(R.layout.activity_main);
		initViews();
		refreshScanStatus();
		checkUpdates();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		if (updateDialog != null) {
			updateDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		unregisterPluginReceiver();
		super.onPause();
	}

	@Override
	protected void onResume() {
		prefs = getSharedPreferences("setting", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		boolean appUpdated = prefs.getBoolean(
				"app_need_update", false);
		boolean pluginUpdated = prefs.getBoolean(
				"plugin_need_update", false);
		// The tip is shown once after install, and the flag is then cleared so it does not show
		// again.
		if (prefs.getBoolean("FIRST_INSTALL", false)) {
			closeTipButton.setVisibility(View.VISIBLE);
			prefsEditor.putBoolean("FIRST_INSTALL", false)
					.commit();
		}
		// Uses the flags that the last update check stored, so the badge reflects that check until
		// a new message 3 arrives.
		updateBadges(appUpdated, pluginUpdated);
		refreshScanStatus();
		registerPluginReceiver();
		super.onResume();
	}

}
