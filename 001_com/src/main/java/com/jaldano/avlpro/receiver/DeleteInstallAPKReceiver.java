/*
 * On a package-added broadcast, when the apkAddService_auto setting is on, hands the installed
 * package's name to TaskService.
 */
package com.jaldano.avlpro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.jaldano.avlpro.service.TaskService;

public class DeleteInstallAPKReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String pkgName = null;
        if (intent != null) {
            String action = intent.getAction();
            if ((Intent.ACTION_PACKAGE_ADDED.equals(action))) {
                SharedPreferences setting = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
                // The default is true, so without a saved choice every install is passed on.
                boolean addServiceAuto = setting.getBoolean("apkAddService_auto", true);
                if (addServiceAuto) {
                    String data = intent.getDataString();
                    if (data != null) {
                        // The data string is a package URI, so dropping the 8 characters of
                        // "package:" leaves the name; "package:com.example.app" becomes
                        // "com.example.app".
                        pkgName = data.substring(8);
                        Intent service = new Intent(context, TaskService.class);
                        service.putExtra("pkgName", pkgName);
                        context.startService(service);
                    }
                }
            }
        }
    }
}
