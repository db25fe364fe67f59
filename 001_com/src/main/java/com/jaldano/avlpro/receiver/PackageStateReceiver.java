/*
 * Reacts to package installs and removals. With Schedule Options set to 1, an install starts
 * ApkAddService and rebroadcasts the name as apkinstall. A removal always rebroadcasts it as
 * apkuninstall and may mark PluginChanged in the Task preferences. It then deletes the package's
 * stored rows on a new thread through PackageDeleteTask, which calls refreshAfterDelete with the
 * number removed.
 */
package com.jaldano.avlpro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.jaldano.avlpro.PluginRefresher;
import com.jaldano.avlpro.service.ApkAddService;

public class PackageStateReceiver extends BroadcastReceiver {

    final void refreshAfterDelete(int affectedRows, Context context) {
        // Zero rows means nothing was stored for the package, so no refresh runs.
        if (affectedRows != 0) {
            PluginRefresher pr = new PluginRefresher(context);
            pr.refresh();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int scheduleOptions_auto = 0;
        SharedPreferences setting = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        String pkgName;
        if (intent != null) {
            String action = intent.getAction();
            // Read with a default of 0, so installs are ignored until the setting is 1.
            scheduleOptions_auto = setting.getInt("Schedule Options", 0);
            if ((Intent.ACTION_PACKAGE_ADDED.equals(action)) && scheduleOptions_auto == 1) {
                String data = intent.getDataString();
                if (data != null) {
                    // Dropping the 8 characters of "package:" leaves the package name.
                    pkgName = data.substring(8);
                    if (pkgName != null) {
                        Intent service = new Intent(context, ApkAddService.class);
                        service.putExtra("packageName", pkgName);
                        context.startService(service);
                        Intent broadcast = new Intent();
                        broadcast.putExtra("packageName", pkgName);
                        broadcast.setAction("android.intent.action.apkinstall");
                        context.sendBroadcast(broadcast);
                    }
                }
            }
            if ((Intent.ACTION_PACKAGE_REMOVED.equals(action))) {
                SharedPreferences.Editor taskEditor = null;
                pkgName = intent.getDataString();
                if (pkgName != null) {
                    pkgName = pkgName.substring(8);
                    SharedPreferences taskPref = context.getSharedPreferences("Task", Context.MODE_PRIVATE);
                    taskEditor = taskPref.edit();
                    Intent broadcast = new Intent();
                    broadcast.putExtra("packageName", pkgName);
                    broadcast.setAction("android.intent.action.apkuninstall");
                    context.sendBroadcast(broadcast);
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        // EXTRA_REPLACING is true when the removal is part of an update, so
                        // updating a plugin does not mark PluginChanged; only packages with the
                        // plugin prefix set it.
                        boolean isReplacing = extras.getBoolean(Intent.EXTRA_REPLACING, false);
                        if (pkgName != null && pkgName.startsWith("com.jaldano.plugin") && !isReplacing)
                            taskEditor.putBoolean("PluginChanged", true);
                    }
                    taskEditor.commit();
                    // The content resolver delete runs on its own thread, so onReceive returns
                    // without waiting for it.
                    Thread t = new Thread(new PackageDeleteTask(this, context, pkgName));
                    t.start();
                }
            }
        }
    }
}
