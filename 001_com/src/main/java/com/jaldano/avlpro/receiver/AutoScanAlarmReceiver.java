/*
 * Handles two alarm broadcasts that start AutoScanService. The auto_scan action marks the scan as
 * user-set and starts it unless today's day of the month equals the stored scan day or that day is
 * 0. The weekly action first books the next alarm seven days after the stored time, then scans
 * only if this delivery is close to its planned time.
 */
package com.jaldano.avlpro.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jaldano.avlpro.sdk.Logger;
import com.jaldano.avlpro.service.AutoScanService;
import com.jaldano.avlpro.settings.ScanSettings;

import java.util.Calendar;
import java.util.Date;

public class AutoScanAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            Logger.info("AutoScanAlarmReceiver intent action:" + intent.getAction());
            if ("android.alarm.auto_scan.action".equals(action)) {
                ScanSettings scanSettings = ScanSettings.getInstance();
                scanSettings.setAutoScanByUser(true);
                Date currentDate = new Date(System.currentTimeMillis());
                // getDate gives the day of the month, so a scan day of 15 starts the service on
                // the 3rd but not on the 15th.
                int currentDay = currentDate.getDate();
                int scanDay = scanSettings.getScanDay();
                if ((currentDay != scanDay) && scanDay != 0) {
                    Intent serviceIntent = new Intent(context, AutoScanService.class);
                    context.startService(serviceIntent);
                }
            }
            if ("android.alarm.autoscan.everyweek".equals(action)) {
                // The extra holds the time this alarm was booked for; when it is absent it reads
                // as 0, which never passes the 30-second check below.
                long setTime = intent.getLongExtra("AUTO_SCAN_DATE_KEY", 0L);
                scheduleWeeklyScan(context, setTime);
                long current = System.currentTimeMillis();
                // A delivery more than 30 seconds after its planned time still reschedules but
                // does not scan.
                if (current - setTime < 30 * 1000) {
                    ScanSettings scanSettings = ScanSettings.getInstance();
                    scanSettings.setAutoScanByUser(false);
                    scanSettings.setScanPackageFilter(false);
                    Intent serviceIntent = new Intent(context, AutoScanService.class);
                    context.startService(serviceIntent);
                }
            }
        }
    }

    private void scheduleWeeklyScan(Context context, long scanDate) {
        // setExact exists only from API 19, so below that no next alarm is booked;
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0.
        if (Build.VERSION.SDK_INT >= 19) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, AutoScanAlarmReceiver.class);
            long time = scanDate + 7 * 24 * 60 * 60 * 1000;
            intent.putExtra("AUTO_SCAN_DATE_KEY", time);
            intent.setAction("android.alarm.autoscan.everyweek");
            Calendar weekCalendar = Calendar.getInstance();
            weekCalendar.setTime(new Date(time));
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, alarmIntent);
        }
    }

}
