/*
 * Runs an update on its own thread, times it and, when it produced data, stores an update record
 * and logs a download rate. run times updater.updateAndGetSize, then logUpdateStatus writes the
 * record and passes the same size to reportDownloadStats. The service is stopped in every case,
 * including a negative size.
 */
package com.jaldano.avlpro.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaldano.avlpro.data.ScanLogDb;
import com.jaldano.avlpro.data.UpdateRecord;
import com.jaldano.avlpro.sdk.LogWriter;
import com.jaldano.avlpro.sdk.Logger;
import com.jaldano.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class UpdateCompletionTask implements Runnable {

    final UpdateService service;

    int netType;

    public UpdateCompletionTask(UpdateService service, int netType) {
        this.service = service;
        this.netType = netType;
    }

    private long calculateDownloadTime(long start, long end) {
        Calendar calendar = Calendar.getInstance();
        long second;
        // Under one second counts as one, so the later division never divides by zero; longer
        // spans add the minute field times 60 to the second field of a Calendar set to the elapsed
        // milliseconds.
        if (end - start < 1000) {
            second = 1;
        } else {
            calendar.setTimeInMillis(end - start);
            second = calendar.get(Calendar.SECOND);
            second = calendar.get(Calendar.MINUTE) * 60 + second;
        }
        return second;
    }

    private UpdateRecord constructUpdateRecord(int netType, int updateCode) {
        UpdateRecord record = new UpdateRecord();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String date = dateFormat.format(new Date(System.currentTimeMillis()));
        record.setDate(date);
        record.setType("DATABASE&ENGINE_UPDATE");
        record.setResult(String.valueOf(updateCode));
        return record;
    }

    private void logUpdateStatus(int result, long start, long end) {
        // The database record is skipped while ScanLogDb.writing is set, but the download
        // statistics are still reported.
        if (!ScanLogDb.writing) {
            ScanLogDb scanLogDb = new ScanLogDb(service);
            UpdateRecord record = constructUpdateRecord(netType, result);
            scanLogDb.insertUpdateLog(record);
            scanLogDb.close();
        }
        String resultSize = String.valueOf(result);
        reportDownloadStats(resultSize, start, end);
    }

    private void reportDownloadStats(String value, long start, long end) {
        long downloadSpeed = Long.parseLong(value);
        long downloadTimes = calculateDownloadTime(start, end);
        // Gives size per second: a size of 3000 over 500 ms counts as one second and yields 3000.
        downloadSpeed = downloadSpeed / downloadTimes;
        int networkType = AppUtils.getNetworkCategory(service);
        // A network category of -1 means nothing is written.
        if (networkType != -1) {
            String subScriptInfo = String.valueOf(networkType);
            String netSpeed = String.valueOf(downloadSpeed);
            String[] information = new String[]{subScriptInfo, netSpeed};
            LogWriter writer = new LogWriter();
            writer.writeLog("#DOWNLOAD", information);
        }
    }

    public void start() {
        new Thread(this).start();
    }

    @Override
    public void run() {
        long startTime = System.currentTimeMillis();
        int resultSize = service.updater.updateAndGetSize();
        long endTime = System.currentTimeMillis();
        // A negative size skips both the record and the last-update date; zero still saves the
        // date but logs nothing.
        if (resultSize >= 0) {
            if (resultSize > 0) {
                logUpdateStatus(resultSize, startTime, endTime);
            }
            SharedPreferences setting = service.getSharedPreferences("setting",
                    Context.MODE_PRIVATE);
            String date = AppUtils.getCurrentDate();
            setting.edit().putString("LastUpdateDate", date).commit();
            Logger.error("自动更新完成");
        }
        service.stopSelf();
    }
}
