/*
 * Clears the analyzing flag on the records for one package name, first in the activity's user list
 * and then in its system list.
 */
package com.jaldano.plugin.analyzer.ui;

import com.jaldano.avlpro.data.AppInfo;

import java.util.Iterator;

public class ClearStateTask implements Runnable{

    final AnalyzerAppActivity activity;
    String packageName;
    int flag;

    public ClearStateTask(AnalyzerAppActivity activity, String packageName, int flag){
        this.activity = activity;
        this.packageName = packageName;
        this.flag = flag;
    }
        
    public void run(){
        AppInfo info;
        // Stops at the first match in each list, so at most one record per list is cleared and the
        // handler gets message 20 at most twice. If no record matches, nothing is sent.
        for(Iterator iter = this.activity.userApps.iterator(); iter.hasNext();){
            info = (AppInfo)iter.next();
            if(!info.getPackageName().equals(this.packageName)) continue;
            info.setAnalyzing(false);
            activity.handler.sendEmptyMessage(20);
            break;
        }

        for(Iterator iter = activity.systemApps.iterator(); iter.hasNext();){
            info = (AppInfo)iter.next();
            if(!info.getPackageName().equals(this.packageName)) continue;
            info.setAnalyzing(false);
            activity.handler.sendEmptyMessage(20);
            break;
        }
    }
    
}
