/*
 * Records which plugin to delete: on the PLUGIN_CHAGE action it stores the PluginId extra as
 * DeleteId in the Task preferences.
 */
package com.jaldano.avlpro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

public class TaskReceiver extends BroadcastReceiver {
    Handler handler;

    public TaskReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.jaldano.PLUGIN_CHAGE".equals(intent.getAction())) {
            // -1 is the default when the extra is missing, and then nothing is stored, leaving any
            // earlier DeleteId in place.
            int pluginId = intent.getIntExtra("PluginId", -1);
            if (pluginId != -1) {
                SharedPreferences pref = context.getSharedPreferences("Task", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("DeleteId", pluginId);
                editor.commit();
            }
        }

    }
}
