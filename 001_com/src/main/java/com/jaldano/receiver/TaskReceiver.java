/*
 * Stores the plugin ID from a "com.jaldano.PLUGIN_CHAGE" broadcast under "DeleteId" in the "Task"
 * preferences, replacing any ID stored earlier.
 */
package com.jaldano.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

/**
 * 接收插件变化广播，记录需删除的插件ID
 */
public class TaskReceiver extends BroadcastReceiver {
    Handler handler;

    public TaskReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.jaldano.PLUGIN_CHAGE".equals(action)) {
            // -1 marks a missing PluginId extra, and such a broadcast writes nothing.
            int id = intent.getIntExtra("PluginId", -1);
            if (id != -1) {
                android.content.SharedPreferences.Editor edit =
                        context.getSharedPreferences("Task", Context.MODE_PRIVATE).edit();
                edit.putInt("DeleteId", id);
                edit.commit();
            }
        }
    }

}
