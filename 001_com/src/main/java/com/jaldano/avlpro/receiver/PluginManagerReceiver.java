/*
 * When an installed package is known to the PluginManager as a plugin, sets FIRST_INSTALL in the
 * setting preferences and deletes the plugin's downloaded APK from the pluginApk folder under
 * PluginInstaller.APP_DIRECTORY. Packages that are not plugins change nothing.
 */
package com.jaldano.avlpro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.jaldano.avlpro.AvlPro;
import com.jaldano.avlpro.plugs.PluginManager;
import com.jaldano.avlpro.plugs.model.Plugin;
import com.jaldano.util.PluginInstaller;

import java.io.File;

public class PluginManagerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            SharedPreferences setting = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = setting.edit();
            String action = intent.getAction();
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                String data = intent.getDataString();
                Plugin plugin = findPlugin(data.substring(8));
                if (plugin != null) {
                    // commit writes synchronously, before the APK is removed.
                    editor.putBoolean("FIRST_INSTALL", true).commit();
                    deletePluginApk(context, data);
                }
            }
        }
    }

    private Plugin findPlugin(String pkgName) {
        PluginManager pluginManager = AvlPro.getInstance().getPluginManager();
        // Plugins are reloaded on each call so a package installed moments ago is found;
        // deletePluginApk calls this again, so one install loads them twice.
        pluginManager.loadPlugins();
        return pluginManager.getPlugin(pkgName);
    }

    private void deletePluginApk(Context context, String data) {
        String pkgName;
        if (data != null) {
            pkgName = data.substring(8);
            Plugin plugin = findPlugin(pkgName);
            if (plugin == null)
                return;
            String apkName = plugin.getApkName();
            // The file name comes from the plugin's apkName, not its package name; an apkName of
            // "scan" gives pluginApk/scan.apk.
            String apkFilePathString = PluginInstaller.APP_DIRECTORY + File.separator + "pluginApk" + File.separator + apkName + ".apk";
            File file = new File(apkFilePathString);
            if (file.exists()) {
                file.delete();
            }
        }
    }

}
