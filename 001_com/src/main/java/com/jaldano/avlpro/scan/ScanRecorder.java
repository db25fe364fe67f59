/*
 * A single pass over the scanned apps counts each level, maps it to the provider's scan_result and
 * writes a provider row. For each app whose file still exists, the same pass also adds a fast-scan
 * cache entry. After the loop the counts go into one history record in ScanLogDb and the cache is
 * saved. Only then are the last scan time and the scan-over flag set, so readers that wait on the
 * flag find the rows already written.
 */
package com.jaldano.avlpro.scan;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.jaldano.avlpro.AppDataProvider;
import com.jaldano.avlpro.data.AppInfo;
import com.jaldano.avlpro.data.FastScanRecord;
import com.jaldano.avlpro.data.ScanLogDb;
import com.jaldano.avlpro.sdk.AVLA;
import com.jaldano.avlpro.settings.ScanSettings;
import com.jaldano.avlpro.settings.TaskState;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Records a finished scan where the rest of the app reads it: the last scan time and the scan-over
 * flag, one AppDataProvider row per app, the history record in the scan table and the fast-scan
 * cache that ScanAppTask reads. Provider scan_result is 1 for dangerous (level 2), 2 for
 * suspicious (level 1) and 0 for clean.
 */
public class ScanRecorder {

    /**
     * full: the rows of an earlier whole scan are replaced; otherwise only the rows of the scanned
     * packages are.
     */
    public static void record(Context context, List<AppInfo> apps, String type, long startTime,
            String consuming, boolean full) {
        // The start time, not the end time, stamps the rows and the history record: a scan that
        // started at 10:00:00 and took a minute is logged as 10:00:00.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(startTime));
        int safe = 0, risk = 0, danger = 0, adware = 0;
        ContentResolver resolver = context.getContentResolver();
        if (full) {
            // A whole scan clears every old row first, so apps removed since the last scan drop
            // out of the provider.
            resolver.delete(AppDataProvider.CONTENT_URI, null, null);
        }
        // The same id ScanManager.buildScanId gives: cached answers are reused only under it.
        ScanSettings settings = ScanSettings.getInstance();
        String scanId = String.valueOf(settings.getScanOptions() + settings.getOutputOptions());
        // Read once per call and stored with every cache entry as its db version.
        String dbVersion = AVLA.getInstance().GetLibVersion();
        List<FastScanRecord> cache = new ArrayList<FastScanRecord>();
        for (AppInfo app : apps) {
            int level = app.getScanResult();
            int scanResult = 0;
            if (level == 2) {
                danger++;
                scanResult = 1;
            } else if (level == 1) {
                risk++;
                scanResult = 2;
                // Adware is counted twice, once in risk and once in adware: two suspicious apps,
                // one named AdWare.x, give risk 2 and adware 1. The null check covers apps with no
                // detection name.
                if (app.getVirusName() != null && app.getVirusName().startsWith("AdWare")) {
                    adware++;
                }
            } else {
                safe++;
            }
            // Also sets the date on the app itself, so callers holding the list see the recorded
            // time.
            app.setScanDate(time);
            if (!full && app.getPackageName() != null) {
                // In a partial scan each package's old row is deleted just before its new insert,
                // so a rescan leaves one row per package. Rows without a package name are not
                // deleted here and only add up.
                resolver.delete(AppDataProvider.CONTENT_URI, "pkg_name=?", new String[] { app.getPackageName() });
            }
            ContentValues values = new ContentValues();
            values.put("scan_path", app.getScanPath());
            values.put("scan_result", scanResult);
            values.put("v_name", app.getVirusName());
            values.put("v_description", app.getVirusDescription());
            values.put("pkg_name", app.getPackageName());
            values.put("scan_date", time);
            values.put("exist_flag", 1);
            values.put("app_version", app.getAppVersion());
            resolver.insert(AppDataProvider.CONTENT_URI, values);

            String path = app.getFilePath();
            // Only files still on disk are cached, with their modification time and length read at
            // the time of recording.
            if (path != null && new File(path).exists()) {
                FastScanRecord cached = new FastScanRecord();
                cached.setPackageName(app.getPackageName());
                cached.setVersionName(app.getVersionName());
                cached.setFileName(path);
                cached.setInstallDate("" + new File(path).lastModified());
                cached.setAppSize("" + new File(path).length());
                cached.setVirusName(app.getVirusName());
                cached.setDbVersion(dbVersion);
                cached.setSwitchState(scanId);
                cache.add(cached);
            }
        }
        ScanLogDb db = new ScanLogDb(context);
        db.insertScanRecord(time, type, consuming, safe, risk, danger, adware);
        if (full) {
            // A whole scan replaces the cache; a partial scan saves its entries without clearing
            // first.
            db.clearFastScanList();
        }
        db.saveFastScanList(cache);
        db.close();
        // Wall-clock time at the end of recording, unlike the start time stored in the rows.
        settings.setLastScanTime(System.currentTimeMillis());
        TaskState.getInstance().setScanOver(true);
    }
}
