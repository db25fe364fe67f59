/*
 * Listens for package install and removal broadcasts. An install is handled only when the
 * "Schedule Options" setting equals 1: it starts ApkAddService with the package name and
 * re-broadcasts the name as "android.intent.action.apkinstall". A removal is re-broadcast as
 * "android.intent.action.apkuninstall", flagged in the "Task" preferences and handed to
 * PackageRemovedTask on a new thread.
 */
package com.jaldano.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.jaldano.avlpro.ScanNotifier;
import com.jaldano.avlpro.service.ApkAddService;

public class PackageStateReceiver extends BroadcastReceiver {

    // 计数不为0时刷新通知栏
    static void updateNotification(int count, Context context) {
        // A zero count leaves the notification as it is.
        if (count != 0) {
            new ScanNotifier(context).refresh();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        SharedPreferences prefs = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        if (intent != null) {
            String action = intent.getAction();
            int flag = prefs.getInt("Schedule Options", 0);
            //接收安装事件
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)
                    && 1 == flag) {
                String dataStr = intent.getDataString();
                if (dataStr != null) {
                    // The data string has the form "package:<name>", so dropping the prefix leaves
                    // the name; "package:com.example.app" gives "com.example.app".
                    String packageName = dataStr.substring("package:".length());
                    if (packageName != null) {
                        Intent intent1 = new Intent(context, ApkAddService.class);
                        intent1.putExtra("packageName", packageName);
                        context.startService(intent1);
                        Intent intentRec = new Intent();
                        intentRec.putExtra("packageName", packageName);
                        intentRec.setAction("android.intent.action.apkinstall");
                        context.sendBroadcast(intentRec);
                    }
                }
            }
            //接收卸载事件
            if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                String dataStr = intent.getDataString();

                if (dataStr != null) {
                    String packageName = dataStr.substring("package:".length());


                    /**
                     * 广播卸载事件，并标记扫描结果需要更新
                     */
                    android.content.SharedPreferences.Editor taskEdit =
                            context.getSharedPreferences("Task", Context.MODE_PRIVATE).edit();
                    // Unlike installs, removals are re-broadcast whatever the schedule option is.
                    Intent intentRec = new Intent();
                    intentRec.putExtra("packageName", packageName);
                    intentRec.setAction("android.intent.action.apkuninstall");
                    context.sendBroadcast(intentRec);

                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        // EXTRA_REPLACING is true when the removal is part of an update, so an
                        // updated plugin is not recorded as changed.
                        boolean replacing = bundle.getBoolean(Intent.EXTRA_REPLACING, false);
                        if (packageName != null
                                && packageName.startsWith("com.jaldano.plugin")
                                && !replacing)//插件被卸载（非替换安装）时记录插件变化
                        {
                            taskEdit.putBoolean("PluginChanged", true);
                        }
                    }
                    // Set on every removal. ScanTemple listens on the "Task" preferences for this
                    // key, reloads the latest scan record and resets the key to false.
                    taskEdit.putBoolean("ScanDetailChange", true);
                    // commit writes both flags before the background task starts.
                    taskEdit.commit();
                    new Thread(new PackageRemovedTask(this, context, packageName)).start();
                }
            }
        }
    }

}
