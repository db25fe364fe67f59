/*
 * Starts AutoScanService on the auto-scan alarm broadcast, but only when a day is stored under
 * "scan_day" in the "setting" preferences and today's day of month differs from it.
 */
package com.jaldano.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.jaldano.avlpro.service.AutoScanService;

import java.util.Date;

public class AutoScanAlarmReceiver extends BroadcastReceiver {
	
	public AutoScanAlarmReceiver() {
		
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// 判断接收到是哪个Intent，如果是自动扫描的Intent，则跳转到Service
		if("android.alarm.auto_scan.action".equals(intent.getAction())) {
			SharedPreferences prefs = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
			Date date = new Date(System.currentTimeMillis());
			// Day of month, 1 to 31, while a stored 0 means no day is set; with "scan_day" 12 the
			// service starts on every day except the 12th.
			int day = date.getDate();
			int scanDay = prefs.getInt("scan_day", 0);
			// 如果当前日期不等于扫描日期，并且扫描日期已设置则开始扫描
			if((day != scanDay) && (scanDay != 0)) {
				Intent service = new Intent(context, AutoScanService.class);
				context.startService(service);
			}
		}
	}
}
