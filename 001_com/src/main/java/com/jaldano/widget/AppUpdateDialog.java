/*
 * Shows an update prompt whose layout callers switch, through setUpdateList or setUpdateInfo,
 * between an offer to update this app and a notice of the installed version. On show it reads the
 * network type and, when one is available, starts an ItemLoadTask once per dialog. An update
 * click, acted on only while canUpdate is true, clears the app_need_update preference. It then
 * either opens the URI decoded from a hex constant in another app or hands the stored ScanItem to
 * ApkDownloadService, and dismisses. openInStore, set by bindUpdateInfo and by the checkbox, picks
 * between those two paths, and the constructor builds the views holder before any other method can
 * reach it.
 */
package com.jaldano.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Formatter;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.DescLocale;
import com.jaldano.avlpro.service.ApkDownloadService;
import com.jaldano.util.AppUtils;
import com.jaldano.util.HexXorDecoder;
import com.jaldano.util.ScreenUtil;
import com.jaldano.util.ServiceStarter;
import com.jaldano.util.ToastUtil;

import java.util.List;

public class AppUpdateDialog extends Dialog implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	Context context;
	private String titleText;
	private String doneText;
	private String pendingText;
	private String latestText;
	private String updatingText;
	private String ignoreText;
	private String skipText;
	private String laterText;
	private String closeText;
	private CheckBox storeCheckBox;
	/**
	 * Gate for the update button: while false a click does nothing, not even the preference write.
	 */
	boolean canUpdate;
	/**
	 * True sends an update click to the URI-opening path, false to the download service;
	 * bindUpdateInfo and onCheckedChanged keep it in step with the checkbox.
	 */
	private boolean openInStore = false;
	/**
	 * Uses the smaller screen side so the width fits either orientation: a 1080x1920 screen gives
	 * 7 * 1080 / 8 = 945 px, centred at 90% opacity.
	 */
	public void setWindowSize() {
		int width = ScreenUtil.getScreenWidth(context);
		int height = ScreenUtil.getScreenHeight(context);
		int minDimen = height >= width ? width : height;

		Window window = getWindow();
		WindowManager.LayoutParams parms = window.getAttributes();
		parms.x = 0;
		parms.width = 7 * minDimen / 8;
		parms.alpha = 0.9f;
		parms.gravity = Gravity.CENTER;
		window.setAttributes(parms);
	}

	private boolean isPackageInstalled(Context context, String packageName) {
		return AppUtils.isPackageInstalled(packageName,
				context.getPackageManager());
	}

	private void initViews() {
		// The layout must be set before findViews, whose lookups need it, and findViews must run
		// before bindListeners because it creates the views holder that bindListeners reads.
		setContentView(R.layout.update_dialog);
		setCanceledOnTouchOutside(false);
		setWindowSize();
		findViews();
		bindListeners();

		titleText = context.getResources().getString(R.string.app_name);
		doneText = context.getResources().getString(R.string.update_done);
		pendingText = context.getResources().getString(
				R.string.update_description);
		latestText = context.getResources().getString(
				R.string.update_latest_version);
		updatingText = context.getResources().getString(
				R.string.update_using_internet);
		skipText = context.getResources().getString(R.string.download_message);
		closeText = context.getResources()
				.getString(R.string.menu_close);
		laterText = context.getResources().getString(R.string.update_later_use);
		ignoreText = context.getResources().getString(
				R.string.device_not_target_version);
	}

	private void bindListeners() {
		views.ignoreButton.setOnClickListener(this);
		views.laterButton.setOnClickListener(this);
		views.updateButton.setOnClickListener(this);
		storeCheckBox.setOnCheckedChangeListener(this);
	}

	/**
	 * The item offered for update, replaced only by self items; bindUpdateInfo and startDownload
	 * both need it non-null.
	 */
	private ScanItem updateInfo;
	/**
	 * Kept so show starts the load task at most once per dialog instance, even when shown again.
	 */
	private ItemLoadTask checkTask;

	public boolean finished = false;

	final void bindUpdateInfo() {
		views.subtitle.setVisibility(View.GONE);
		// size must be a decimal byte count string such as "2048", or Long.parseLong throws
		// NumberFormatException.
		views.infoText
				.setText(skipText + " " + updateInfo.version + "\n"
						+ context.getString(R.string.download_size) + " "
						+ Formatter.formatFileSize(context, Long.parseLong(updateInfo.size)));
		views.descriptionText.setText(updateInfo.description);
		views.downloadProgress.setVisibility(View.GONE);
		// The store option appears only when com.android.vending is installed; it starts checked
		// unless DescLocale.language is "zh", and when hidden the download path is forced.
		if (isPackageInstalled(context, "com.android.vending")) {
			storeCheckBox.setVisibility(View.VISIBLE);
			if (DescLocale.language.equals("zh")) {
				storeCheckBox.setChecked(false);
				openInStore = false;
			} else {
				openInStore = true;
				storeCheckBox.setChecked(true);
			}
		} else {
			storeCheckBox.setVisibility(View.GONE);
			openInStore = false;
		}
	}

	private void findViews() {
		views = new UpdateViewHolder(this);
		views.title = (TextView) findViewById(R.id.title_use_for);
		views.subtitle = (TextView) findViewById(R.id.update_state);
		views.infoText = (TextView) findViewById(R.id.info_text);
		views.descriptionText = (TextView) findViewById(R.id.description);
		views.descriptionText.setMovementMethod(ScrollingMovementMethod
				.getInstance());
		views.downloadProgress = (ProgressBar) findViewById(R.id.downloading_progress);
		views.loadingBar = (ProgressBar) findViewById(R.id.loading_spin);
		views.ignoreButton = (Button) findViewById(R.id.ignore_button);
		views.laterButton = (Button) findViewById(R.id.later_button);
		views.rowOne = findViewById(R.id.skip_view);
		views.rowTwo = findViewById(R.id.later_view);
		views.updateButton = (Button) findViewById(R.id.update_button);
		views.keyHintText = (TextView) findViewById(R.id.key_hint_text);
		storeCheckBox = (CheckBox) findViewById(R.id.update_from_store);
	}

	private void openStorePage() {
		// Calls ServiceStarter with "id_update_app" before opening the URI decoded from the hex
		// constant.
		ServiceStarter.restartWithName(context, "id_update_app");
		boolean installed = isPackageInstalled(context, "com.android.vending");
		new HexXorDecoder();
		Uri uri = Uri.parse(HexXorDecoder.decodeHexXor("68747470733a2f2f706c61792e676f6f676c652e636f6d2f73746f72652f617070732f64657461696c733f69643d636f6d2e616eb1aa11bcf1e85b8a2d97"));
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// With com.android.vending installed the intent is pinned to that package and a failed
		// start shows a toast; otherwise any matching activity may handle the URI.
		if (installed) {
			intent.setPackage("com.android.vending");
			// FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an
			// activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				ToastUtil.showToast(context, R.string.install_browser_needed);
			}

		} else {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		if(isShowing()){
			dismiss();
		}
	}

	private void startDownload() {
		Intent intent = new Intent(context, ApkDownloadService.class);
		Bundle extras = new Bundle();
		// The whole ScanItem travels as the "updateData" serializable extra, so ScanItem has to
		// stay Serializable; the dialog closes once the service start is requested.
		extras.putSerializable("updateData", updateInfo);
		intent.putExtras(extras);
		context.startService(intent);
		if(isShowing()){
			dismiss();
		}
	}

	UpdateViewHolder views;

	public AppUpdateDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
		initViews();
	}

    /**
     * Items whose name equals the literal compared here count as this app's own update, all others
     * as not; each call redraws the layout, so the last item in the list decides what stays shown,
     * and an empty list changes nothing.
     */
    public void setUpdateList(List<ScanItem> updateList) {
        for (ScanItem item : updateList) {
            if (item.name.equals("AVL Pro")) {
                setUpdateInfo(true, item);
            } else {
                setUpdateInfo(false,item);
            }
        }
    }

    /**
     * Only a self item replaces updateInfo, so a later non-self item changes the layout but keeps
     * the earlier update target.
     */
    public void setUpdateInfo(boolean self, ScanItem item) {
        if (self) {
            this.updateInfo = item;
        }
        showUpdateState(self, item);
    }

    /**
     * The self branch shows the update and later buttons with the new version and its description.
     * The other branch keeps only the ignore button, puts a fixed string on the info line and the
     * installed version name in the description, and hides the store checkbox.
     */
    public void showUpdateState(boolean self, ScanItem item){
        if (self) {
            views.title.setText(context.getResources().getString(R.string.update_use));
            views.ignoreButton.setVisibility(View.GONE);
            views.rowOne.setVisibility(View.GONE);
            views.updateButton.setVisibility(View.VISIBLE);
            views.rowTwo.setVisibility(View.VISIBLE);
            views.laterButton.setVisibility(View.VISIBLE);
            // item may be null, which leaves the previous texts in place.
            if (item != null) {
                String infoText = context.getString(R.string.update_new_version) + ":"
                        +  item.version;
                views.infoText.setText(infoText);
                views.descriptionText.setTextColor(Color.parseColor("#646a72"));
                views.descriptionText.setText(item.description);
            }
        } else {
            views.ignoreButton.setVisibility(View.VISIBLE);
            views.rowOne.setVisibility(View.GONE);
            views.rowTwo.setVisibility(View.GONE);
            views.updateButton.setVisibility(View.GONE);
            views.laterButton.setVisibility(View.GONE);
            String infoText = context.getString(R.string.update_current_version) + AppUtils.getVersionName(context);
            views.infoText.setText(R.string.jaldano_avl_pro);
            views.descriptionText.setTextColor(Color.parseColor("#646a72"));
            views.descriptionText.setText(infoText);

            storeCheckBox.setVisibility(View.GONE);
        }
    }

	@Override
	public void dismiss() {
		// Any exception from the base dismiss is swallowed, which lets later_button call it
		// without the isShowing check the ignore button makes.
		try {
			super.dismiss();
		} catch (Exception e) {
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the store checkbox is routed here; its state sets openInStore and lightens the
		// label text when unchecked.
		switch (buttonView.getId()) {
		case R.id.update_from_store:
			if (isChecked) {
				openInStore = true;
				storeCheckBox.setTextColor(Color.parseColor("#646a72"));
			} else {
				openInStore = false;
				storeCheckBox.setTextColor(Color.parseColor("#b6b6b6"));
			}
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ignore_button:
			if(isShowing()){
				dismiss();
			}
			break;
		case R.id.later_button:
			dismiss();
			break;
		case R.id.update_button:
			if (canUpdate) {
				// The flag is written with commit, synchronously, before either path starts, and
				// it stays cleared even when the store path is then skipped.
				SharedPreferences pref = context.getSharedPreferences(
						"setting", Context.MODE_PRIVATE);
				pref.edit().putBoolean("app_need_update", false).commit();
				if (openInStore) {
					// While the loading spinner is visible the store path is skipped, so the click
					// does nothing beyond the preference write.
					if (views.loadingBar.getVisibility() != View.VISIBLE) {
						openStorePage();
					}
				} else {
					startDownload();
				}
			}
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back dismisses explicitly only when the key hint, trimmed, equals the done text; the
		// base handler still runs afterwards in every case.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (views != null
					&& views.keyHintText != null
					&& doneText.equals(views.keyHintText.getText().toString()
							.trim())) {
				dismiss();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void show() {
		super.show();
		int network = AppUtils.getNetworkType(getContext());
		// A network type of -1 shows the non-self layout with no item; any other value is passed
		// to the load task.
		if (network != -1) {
			if (checkTask == null) {
				checkTask = new ItemLoadTask(this, context);
				checkTask.execute(network);
			}
		} else {
			showUpdateState(false, null);
		}
	}
}
