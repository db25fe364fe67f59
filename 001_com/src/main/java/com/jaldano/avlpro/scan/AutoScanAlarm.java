/*
 * Schedules and cancels alarm broadcasts to AutoScanAlarmReceiver that drive automatic scans.
 * scheduleWeekly sets an alarm at the week-end date from WeekUtil and passes that time as an
 * extra. scheduleAutoScan sets a repeating alarm that starts now and records its period, start
 * time and day of month in ScanSettings. cancelAutoScan rebuilds a matching PendingIntent (same
 * receiver, action and request code 0) so that AlarmManager finds and removes the scheduled alarm,
 * then resets the stored type and start time.
 */
package com.jaldano.avlpro.scan;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.format.DateUtils;

import com.jaldano.avlpro.receiver.AutoScanAlarmReceiver;
import com.jaldano.avlpro.settings.ScanSettings;
import com.jaldano.util.WeekUtil;

import java.util.Date;

public class AutoScanAlarm {

    public static void scheduleWeekly(Context context) {
        Date date = WeekUtil.getWeekEndDate();
        long firstTime = date.getTime();
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AutoScanAlarmReceiver.class);
        intent.putExtra("AUTO_SCAN_DATE_KEY", firstTime);
        intent.setAction("android.alarm.autoscan.everyweek");
        // FLAG_CANCEL_CURRENT drops any pending weekly intent, so the receiver gets the new
        // AUTO_SCAN_DATE_KEY value.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // setExact fires once at firstTime; below KitKat, setRepeating fires again every 7 days.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, firstTime , sender);
        } else {
            am.setRepeating(AlarmManager.RTC_WAKEUP, firstTime, 7 * DateUtils.DAY_IN_MILLIS, sender);
        }
    }

    public static void scheduleAutoScan(Context context, int everyType) {
        ScanSettings settings = ScanSettings.getInstance();
        settings.setAutoScanOpen(true);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent changeService = new Intent(context, AutoScanAlarmReceiver.class);
        changeService.setAction("android.alarm.auto_scan.action");
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, changeService, PendingIntent.FLAG_CANCEL_CURRENT);
        long timespace = 0;
        // Maps 1, 7 and 30 to one, seven or thirty days in milliseconds, e.g. 7 gives 604,800,000;
        // any other value leaves timespace at 0.
        if (everyType == 1)
            timespace = DateUtils.DAY_IN_MILLIS;
        else if (everyType == 7)
            timespace = 7 * DateUtils.DAY_IN_MILLIS;
        else if (everyType == 30)
            timespace = 30 * DateUtils.DAY_IN_MILLIS;
        long currentTime = System.currentTimeMillis();
        // Day of month (1–31) in the local time zone at scheduling time.
        int day = new Date(currentTime).getDate();
        // The first trigger is the current time, so the first broadcast goes out at once.
        am.setRepeating(AlarmManager.RTC_WAKEUP, currentTime, timespace, pi);
        settings.setAutoScanType(everyType);
        settings.setAutoScanStartTime(currentTime);
        settings.setScanDay(day);
    }

    public static void cancelAutoScan(Context context) {
        ScanSettings settings = ScanSettings.getInstance();
        settings.setAutoScanOpen(false);
        Intent changeService = new Intent(context, AutoScanAlarmReceiver.class);
        changeService.setAction("android.alarm.auto_scan.action");
        // Must match the intent built in scheduleAutoScan (receiver, action, request code) or
        // cancel removes nothing.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, changeService, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pi);
        settings.setAutoScanType(0);
        settings.setAutoScanStartTime(0);
    }

}
