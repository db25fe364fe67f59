/*
 * Runs start-up work in a fixed order. start refreshes plugins, reloads the whitelist from disk,
 * then applies version-upgrade settings changes and starts AvlProService. initDisplayMetrics is
 * separate: it initialises ScreenUtil and, for an Activity, stores the top of the window's visible
 * frame as the status bar height.
 */
package com.jaldano.avlpro.startup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;

import com.jaldano.avlpro.PluginRefresher;
import com.jaldano.avlpro.data.DatabaseCleaner;
import com.jaldano.avlpro.scan.WhitelistManager;
import com.jaldano.avlpro.service.AvlProService;
import com.jaldano.avlpro.settings.ScanSettings;
import com.jaldano.util.AppUtils;
import com.jaldano.util.ScreenUtil;

public class AppStarter {

    public static void initDisplayMetrics(Context context) {
        ScreenUtil.init(context);
        Rect outRect = new Rect();
        if (context instanceof Activity) {
            ((Activity) context).getWindow().getDecorView()
                    .getWindowVisibleDisplayFrame(outRect);
            int statusBarHeight = outRect.top;
            // For a non-Activity context ScreenUtil.statusBarHeight keeps its previous value.
            ScreenUtil.statusBarHeight = statusBarHeight;
        }
    }

    private void refreshPlugins(Context context) {
        PluginRefresher refresher = new PluginRefresher(context);
        refresher.refresh();

    }

    private void checkVersionUpgrade(Context context) {
        // 版本变化时处理旧的设置
        ScanSettings settings = ScanSettings.getInstance();
        int lastVersion = settings.getNewVersion();
        int currentVersion = AppUtils.getVersionCode(context);
        // A stored version below 26, including 0 when none was saved, drops scan options back to
        // their default.
        if (lastVersion < 26) {
            settings.clearScanOptions();
        }
        if (lastVersion != currentVersion) {
            settings.setNewVersion(currentVersion);
        }

        // newVersion was updated above, so check files are cleared only on the first start at
        // version 45, e.g. stored 44 and current 45.
        if (currentVersion == 45 && lastVersion != currentVersion) {
            DatabaseCleaner.clearCheckFiles(context);
        }

        int scanType = settings.getScheduleOptions();
        if (scanType == 1) {
            settings.setScheduleOptions(1);
        }
        Intent service = new Intent(context, AvlProService.class);
        // The service is started on every start-up, whether or not the version changed.
        context.startService(service);
        try {
            Thread.sleep(0L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void start(Context context) {
        refreshPlugins(context);
        WhitelistManager.getInstance().reload(context);
        checkVersionUpgrade(context);
    }
}
