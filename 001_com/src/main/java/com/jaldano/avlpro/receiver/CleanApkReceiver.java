/*
 * Reacts to package-added and package-replaced broadcasts. If the "apkAddService_auto" setting is
 * on (it defaults to true), it starts TaskService with the installed package name. If that package
 * is a known plugin, it deletes the plugin's stored APK. On a fresh add of a plugin, it also sets
 * FIRST_INSTALL to true in the "setting" preferences.
 */
package com.jaldano.avlpro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaldano.avlpro.AvlPro;
import com.jaldano.avlpro.plugs.model.PluginInfo;
import com.jaldano.avlpro.plugs.PluginManager;
import com.jaldano.avlpro.service.TaskService;
import com.jaldano.common.StoragePaths;

import java.io.File;

/**
 * 当用户安装应用时，删除安装包
 */
public class CleanApkReceiver extends BroadcastReceiver{
	/**
	 * prepare() runs before every lookup, so one broadcast can prepare the shared PluginManager
	 * twice.
	 */
	private static PluginInfo findPlugin(String packageName){
		PluginManager pluginManager = AvlPro.getInstance().getPluginManager();
		pluginManager.prepare();
		return pluginManager.getPluginInfo(packageName);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent != null){
			String action = intent.getAction();
			// 获取新添加的应用
			if(Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REPLACED.equals(action)){
				boolean apkAddServiceStart = context.getSharedPreferences("setting", Context.MODE_PRIVATE)
						.getBoolean("apkAddService_auto", true);
				// 判断是否需要自动扫描
				if(apkAddServiceStart){
					String pkgName = intent.getDataString();
					if(pkgName != null){
						// 去掉 "package:" 前缀
						pkgName = pkgName.substring(8);
						Intent serviceIntent = new Intent(context, TaskService.class);
						serviceIntent.putExtra("pkgName", pkgName);
						context.startService(serviceIntent);
					}
				}
				// 删除安装包
				String pkgName = intent.getDataString();
				if(pkgName != null){
					pkgName = pkgName.substring(8);
					PluginInfo pluginInfo = findPlugin(pkgName);
					if(pluginInfo != null){
						// The file is found by the plugin's APK name rather than by the package
						// name, e.g. pluginDir/pluginApk/<apkName>.apk.
						String appPath = StoragePaths.pluginDir + File.separator + "pluginApk" + File.separator + pluginInfo.getApkName() + ".apk";
						System.out.println("appPath = " + appPath);
						File file = new File(appPath);
						if(file.exists()){
							file.delete();
						}
					}
				}
			}
			
			// 如果安装的是插件，则记录首次安装标记
			if(Intent.ACTION_PACKAGE_ADDED.equals(action)){
				String pkgName = intent.getDataString().substring(8);
				// Only a fresh add sets the flag, not a replacement. commit() writes it
				// synchronously before onReceive returns.
				if(findPlugin(pkgName) != null){
					context.getSharedPreferences("setting", Context.MODE_PRIVATE)
					.edit()
					.putBoolean("FIRST_INSTALL", true)
					.commit();
				}
				
			}
		}
	}

}
