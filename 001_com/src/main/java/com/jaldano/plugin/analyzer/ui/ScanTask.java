/*
 * Keeps the activity's user and system app lists in step with one install or uninstall of a
 * package, and updates the ScanSettings counters for all apps and analyzed apps. run looks the
 * package up in both lists, then either removes its record or builds a new one from the
 * PackageManager. An app counts as analyzed when a cache file named from its package and its
 * details[3] timestamp exists under the external storage dir. Every run ends by sending message 20
 * to the activity's handler.
 */
package com.jaldano.plugin.analyzer.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.jaldano.avlpro.data.AppInfo;
import com.jaldano.avlpro.settings.ScanSettings;
import com.jaldano.util.AppUtils;
import com.jaldano.util.ImageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

class ScanTask implements Runnable {
    
    final AnalyzerAppActivity activity;
    private String packageName;
    private boolean remove;
    
    public ScanTask(AnalyzerAppActivity activity, String packageName, boolean remove){
        this.activity = activity;
        this.packageName = packageName;
        this.remove = remove;
    }
    
    /**
     * Returns null when the package manager has no such package, after printing the stack trace.
     */
    private PackageInfo queryPackageInfo(Context context, String packageName){
        PackageInfo packageinfo = null;
        try {
           packageinfo= activity.packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }    
        return packageinfo;
    }
    
    /**
     * Names are compared with TextUtils.equals, so a null name matches only a null argument. If
     * both lists hold the package, the user list's record is returned.
     */
    private AppInfo findApp(String packageName){
        AppInfo info;
        for(Iterator iterator = activity.userApps.iterator(); iterator.hasNext();){
            info = (AppInfo)iterator.next();
            if(TextUtils.equals(info.getPackageName(), packageName))
                return info;
        }
        for(Iterator iterator1 = activity.systemApps.iterator(); iterator1.hasNext();){
            info = (AppInfo)iterator1.next();
            if(TextUtils.equals(info.getPackageName(), packageName))
                return info;
        }

        return null;
    }
    
    private void addApp(String packageName, int isRemote, int app_trust){
       PackageInfo packageinfo = queryPackageInfo(activity, packageName);
       if(packageinfo == null) return;

       AppInfo appinfo = new AppInfo();
       android.content.pm.ApplicationInfo info = packageinfo.applicationInfo;
       String path = info.sourceDir;
       // details holds the versionName, the versionCode, the APK size in bytes cast to int, and
       // the APK's last-modified time as yyyy-MM-dd_HH_mm_ss. Index 3 is part of the cache file
       // name.
       String details[] = new String[4];
       details[0] = packageinfo.versionName;
       details[1] = String.valueOf(packageinfo.versionCode);
       details[2] = String.valueOf((int)new File(path).length());
       details[3] = (new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss")).format(new Date(new File(path).lastModified()));

       appinfo.setLabel(info.loadLabel(activity.packageManager).toString());
       appinfo.setSelected(false);
       appinfo.setPackageName(packageName);
       appinfo.setSourceDir(path);
       appinfo.setIcon(ImageUtils.drawableToPng(info.loadIcon(activity.packageManager)));
       appinfo.setDetails(details);
       if (AppUtils.isAvlPackage(packageName)) {
           appinfo.appType = 2;
       } 
       appinfo.setState(10);
       // The record is stored and the counters raised only when isRemote is 0. For example, with
       // allApp 5, analyzeCount 3 and the cache file present, the settings end at 6 and 4; without
       // the file they end at 6 and 3.
       if(isRemote == 0){
           int allApp = ScanSettings.getInstance().getAllApp();
           allApp++;
           String filepath = AppUtils.getExternalStorageDirOrNull() + "/avl/cache/" + appinfo.getPackageName() + "&" + appinfo.getDetails()[3];
           File file = new File(filepath);
           int analyzeCount = ScanSettings.getInstance().getAnalyzeCount();
           if(file.exists()){
           analyzeCount++;
           }
           if (appinfo.isSystemApp() == true)
           activity.systemApps.add(appinfo);
           else 
           activity.userApps.add(appinfo);
           activity.handler.sendEmptyMessage(20); 
           ScanSettings.getInstance().setAnalyzeCount(analyzeCount);    
           ScanSettings.getInstance().setAllApp(allApp);
        }
        
    }

    public void run(){
        AppInfo info = findApp(packageName);
        // On removal, isSystemApp decides which list the record is taken from. If its cache file
        // exists, analyzeCount drops by one, clamped so that 0 stays 0 instead of becoming -1.
        if(remove == true){
          if(info != null) {
          if (info.isSystemApp() == true)
              activity.systemApps.remove(info); 
            else 
              activity.userApps.remove(info);
          String filepath = AppUtils.getExternalStorageDirOrNull() + "/avl/cache/"  + info.getPackageName() + "&" + info.getDetails()[3];
          File file = new File(filepath);
          if(file.exists()){
              int analyzeCount = ScanSettings.getInstance().getAnalyzeCount(); 
              analyzeCount--;  
              analyzeCount = (analyzeCount > 0 ? analyzeCount : 0);
              ScanSettings.getInstance().setAnalyzeCount(analyzeCount);
          }    
          }
        } else{ 
          // A package already listed is not added again, so a repeated install broadcast adds no
          // duplicate.
          if(info == null)
          addApp(packageName, 0, 0);
        }
        activity.handler.sendEmptyMessage(20); 
    }
}
