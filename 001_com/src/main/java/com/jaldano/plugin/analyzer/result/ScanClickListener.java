/*
 * Handles a tap on an app row's scan control. The constructor builds the scan request once through
 * the adapter and records the external storage root. On click, an existing file at the request's
 * md5 path means a result is present: the file is either removed so the app can be rescanned, or a
 * copy of the app info opens the detail screen. Otherwise, if storage is available, the app is
 * handed to AnalyzerManager unless it is already queued, a fly animation plays, its status is set
 * and the activity's queue count is updated.
 */
package com.jaldano.plugin.analyzer.result;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.jaldano.avlpro.AvlPro;
import com.jaldano.avlpro.data.AppInfo;
import com.jaldano.avlpro.sdk.ScanResult;
import com.jaldano.plugin.analyzer.AnalyzerManager;
import com.jaldano.avlpro.R;
import com.jaldano.plugin.analyzer.ui.AnalyzerAppActivity;
import com.jaldano.plugin.analyzer.ui.AnalyzerDetailActivity;
import com.jaldano.plugin.analyzer.ui.AppListAdapter;
import com.jaldano.plugin.analyzer.ui.AppViewHolder;
import com.jaldano.util.ImageUtils;
import com.jaldano.util.ServiceStarter;
import com.jaldano.util.ToastUtil;

import java.io.File;
import java.util.ConcurrentModificationException;
import java.util.List;

public class ScanClickListener implements View.OnClickListener {
    String cacheDir = null;
    AppInfo appInfo;
    AppListAdapter host;
    private AppViewHolder holder;
    private int position;
    ScanResult scanner = null;

    /**
     * cachePath and cacheKey only reach toScanRequest; the resulting request is built here once
     * and reused on every click.
     */
    public ScanClickListener(int position, AppListAdapter list, AppInfo appInfo, String cachePath, String cacheKey, AppViewHolder holder) {
        this.cacheDir = getStorageRoot();
        this.host = list;
        this.appInfo = appInfo;
        this.holder = holder;
        this.position = position;
        this.scanner = this.host.toScanRequest(appInfo, cachePath, cacheKey);
    }

    /**
     * Returns the external storage path only when its state is "mounted"
     * (Environment.MEDIA_MOUNTED); null sends onClick to the no-cache-dir toast.
     */
    private String getStorageRoot() {
        if (Environment.getExternalStorageState().equals("mounted")) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        ServiceStarter.restartWithName(this.host.context, "3000");

        // scanner.md5 is used as a file path, and whether that file exists decides between showing
        // results and starting a scan.
        File scanResult = new File(this.scanner.md5);
        if (scanResult.exists()) {
            if (this.host.needsRescan(this.appInfo.getPackageName())) {
                this.host.removeDownloadedFile(scanResult, this.holder, this.position);
            } else {
                Intent intent = new Intent(this.host.context, AnalyzerDetailActivity.class);
                Bundle data = new Bundle();
                try {
                    // Works on a clone, so changes to the copy leave the row's AppInfo alone. The
                    // Bundle goes under extra "test" with the AppInfo under "test" inside it, so
                    // the detail screen reads both levels. If cloning fails, the error is only
                    // logged and no screen opens.
                    AppInfo meta = (AppInfo) this.appInfo.clone();
                    // the icon is left out of the copy passed to the detail screen
                    meta.setIcon(null);
                    data.putParcelable("test", meta);
                    intent.putExtra("test", data);
                    this.host.context.startActivity(intent);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        } else if (this.cacheDir != null) {
            // For example, a root of /sdcard gives /sdcard/avl/cache, created with any missing
            // parent folders.
            String cachePath = this.cacheDir + "/avl/cache";
            File cacheFile = new File(cachePath);
            if (!cacheFile.exists()) {
                cacheFile.mkdirs();
            }
            AnalyzerManager manager = AnalyzerManager.getInstance(this.host.context);
            List<AppInfo> resultList = manager.getResults();
            if (resultList != null) {
                // A ConcurrentModificationException during this scan is only logged, and the click
                // then goes on as if no match was found.
                try {
                    // the app is already queued
                    for (AppInfo app : resultList) {
                        if (this.appInfo.getPackageName().equals(app.getPackageName())) {
                            this.host.notifyActivity();
                            return;
                        }
                    }
                } catch (ConcurrentModificationException e2) {
                    e2.printStackTrace();
                }
            }
            int resultCount;
            // These casts require host.context to be an AnalyzerAppActivity, or they throw
            // ClassCastException.
            float[] screenPoint = ((AnalyzerAppActivity) this.host.context).getTargetPoint();
            float[] touchPoint = this.host.getTouchPoint();
            View iconView = ((AnalyzerAppActivity) this.host.context).getFlyView();
            iconView.setBackgroundDrawable(ImageUtils.decodeDrawable(this.host.context, this.appInfo.getIcon()));
            this.host.playFlyAnimation(iconView, touchPoint, screenPoint);
            // Analysis starts after the animation is launched; the status is -1 when
            // AvlPro.analyticsEnabled is set and 9 otherwise, and only then is message 1 posted to
            // the adapter's handler.
            manager.startAnalysis(this.appInfo);
            if (AvlPro.analyticsEnabled) {
                this.appInfo.setStatus(-1);
            } else {
                this.appInfo.setStatus(9);
            }
            this.host.handler.sendEmptyMessage(1);
            // The count shown is the result list's size, read after startAnalysis and floored at
            // 1: an empty list shows 1, three entries show 3. Nothing is updated when getResults
            // returned null.
            if (resultList != null) {
                int count = resultList.size();
                if (count != 0) {
                    resultCount = count;
                } else {
                    resultCount = 1;
                }
                ((AnalyzerAppActivity) this.host.context).updateQueueCount(resultCount);
            }
        } else {
            // Reached only when getStorageRoot found no mounted external storage.
            ToastUtil.showToast(this.host.context, R.string.scan_no_cache_dir);
        }
    }
}
