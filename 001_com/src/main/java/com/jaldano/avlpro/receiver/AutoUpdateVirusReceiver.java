/*
 * Starts UpdateService for the virus library from two triggers. Both are gated by the
 * Set_VirusLibrary_Update setting, by a network type other than -1 and, when Set_Wifi_Update is
 * on, by a Wi-Fi network. A connectivity change also requires today's date to differ from
 * LastUpdateDate. The explicit update action skips that check and writes today's date there
 * itself.
 */
package com.jaldano.avlpro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.jaldano.avlpro.service.UpdateService;
import com.jaldano.util.AppUtils;

public class AutoUpdateVirusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                autoUpdateOnConnect(context);
            }
            if ("jaldano.updatelibrary".equals(action)) {
                updateVirusLibrary(context);
            }
        }
    }

    private void autoUpdateOnConnect(Context context) {
        SharedPreferences setting = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // Both flags are read with defaults: updates on, Wi-Fi-only off.
        if (setting.getBoolean("Set_VirusLibrary_Update", true)) {
            int newType = AppUtils.getNetworkType(context);
            if (newType != -1) {
                Intent service = new Intent(context, UpdateService.class);
                service.setAction("com.jaldano.AutoUpdateVirusReceiver");
                // nettype passes the detected type on to UpdateService.
                service.putExtra("nettype", newType);
                if (setting.getBoolean("Set_Wifi_Update", false)) {
                    if (newType == ConnectivityManager.TYPE_WIFI && needsUpdate(context)) {
                        context.startService(service);
                    }
                } else {
                    if (this.needsUpdate(context)) {
                        context.startService(service);
                    }
                }
            }
        }
    }

    private void updateVirusLibrary(Context context) {
        SharedPreferences setting = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        if (setting.getBoolean("Set_VirusLibrary_Update", true)) {
            int newType = AppUtils.getNetworkType(context);
            // The date is written before the network checks, so even a run that starts nothing
            // makes later connectivity changes that day skip the update.
            setting.edit().putString("LastUpdateDate", AppUtils.getCurrentDate()).commit();
            if (newType != -1) {
                Intent service = new Intent(context, UpdateService.class);
                service.setAction("com.jaldano.AutoUpdateVirusReceiver");
                service.putExtra("nettype", newType);
                if (setting.getBoolean("Set_Wifi_Update", false)) {
                    if (newType == ConnectivityManager.TYPE_WIFI) {
                        context.startService(service);
                    }
                } else
                    context.startService(service);

            }
        }
    }

    public boolean needsUpdate(Context context) {
        SharedPreferences setting = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        String lastDate = setting.getString("LastUpdateDate", "0");
        String currentDate = AppUtils.getCurrentDate();
        // With nothing stored, lastDate is "0", so any current date other than "0" returns true;
        // the same date string as the last update returns false.
        if (!currentDate.equals("0") && !currentDate.equals(lastDate)) {
            return true;
        }
        return false;
    }
}
