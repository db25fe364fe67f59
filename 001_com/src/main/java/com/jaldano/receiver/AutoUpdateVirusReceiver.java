/*
 * Decides, on each connectivity change or update broadcast, whether to start UpdateService with
 * the network type attached. Both paths need the library update setting on (it defaults to on) and
 * a network type other than -1, and both honour the Wi-Fi-only setting. The connectivity path also
 * requires that the stored LastUpdateDate differs from today, and only the update broadcast writes
 * that date into the shared "setting" preferences.
 */
package com.jaldano.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.jaldano.avlpro.service.UpdateService;
import com.jaldano.util.AppUtils;

/**
 * 接收网络变化和更新Intent，自动更新病毒库
 */
public class AutoUpdateVirusReceiver extends BroadcastReceiver {

    /**
     * 判断病毒库是否需要更新
     */
    private static boolean isLibraryUpdateNeeded(Context context) {
        SharedPreferences pref = context.getSharedPreferences(
                "setting", Context.MODE_PRIVATE);
        String lastUpdate = pref.getString("LastUpdateDate", "0");
        String today = AppUtils.getCurrentDate();
        // Needed only when today differs from the stored date. A missing stored date defaults to
        // "0". If getCurrentDate returns "0", this is always false.
        return !(today.equals("0") || today.equals(lastUpdate));
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A null action is ignored; the two checks below are independent, but one action can match
        // only one of them.
        if (action != null) {
            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                SharedPreferences pref = context.getSharedPreferences(
                        "setting", Context.MODE_PRIVATE);
                if (pref.getBoolean("Set_VirusLibrary_Update", true)) {
                    // -1 is treated as no usable network, so nothing starts.
                    int type = AppUtils.getNetworkType(context);
                    if (type != -1) {
                        Intent service = new Intent(context, UpdateService.class);
                        // Both paths send the same action and extra, so the started intent carries
                        // no sign of which broadcast caused it.
                        service.setAction("com.jaldano.AutoUpdateVirusReceiver");
                        service.putExtra("nettype", type);
                        // With Wi-Fi-only set, every other network type is skipped. Otherwise any
                        // type except -1 qualifies.
                        if (pref.getBoolean("Set_Wifi_Update", false)) {
                            // Example: with Wi-Fi-only on, a mobile connection (TYPE_MOBILE, 0) is
                            // skipped, while on Wi-Fi (TYPE_WIFI, 1) the date check still decides.
                            if (type == ConnectivityManager.TYPE_WIFI) {
                                if (isLibraryUpdateNeeded(context))
                                    context.startService(service);
                            }
                        } else {
                            if (isLibraryUpdateNeeded(context))
                                context.startService(service);
                        }
                    }
                }
            }
            // Unlike the connectivity path, this one starts the service without the same-day
            // check.
            if (action.equals("jaldano.updatelibrary")) {
                SharedPreferences pref = context.getSharedPreferences(
                        "setting", Context.MODE_PRIVATE);
                if (pref.getBoolean("Set_VirusLibrary_Update", true)) {
                    int type = AppUtils.getNetworkType(context);
                    String today = AppUtils.getCurrentDate();
                    // The date is stored before the network check. A broadcast with no network
                    // still counts as today's update, so connectivity changes later that day skip
                    // it.
                    pref.edit().putString("LastUpdateDate", today).commit();
                    if (type != -1) {
                        Intent service = new Intent(context, UpdateService.class);
                        service.setAction("com.jaldano.AutoUpdateVirusReceiver");
                        service.putExtra("nettype", type);
                        // With Wi-Fi-only on, a mobile connection still stores today's date above
                        // but starts nothing.
                        if (pref.getBoolean("Set_Wifi_Update", false)) {
                            if (type == ConnectivityManager.TYPE_WIFI) {
                                context.startService(service);
                            }
                        } else {
                            context.startService(service);
                        }
                    }
                }

            }
        }
    }

}
