/*
 * Routes analyzer broadcasts to the activity. Install and uninstall actions start a ScanTask on a
 * new thread with the package name, passing true only for uninstall. Start, end and finished
 * actions call the activity directly within onReceive.
 */
package com.jaldano.plugin.analyzer.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaldano.avlpro.data.AppInfo;

class AppStateReceiver extends BroadcastReceiver{
    
    final AnalyzerAppActivity activity;
    
    AppStateReceiver(AnalyzerAppActivity activity){
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent){
        String action = intent.getAction();
        // This check is needed because the later checks call action.equals, which would throw on
        // null.
        if(action == null)
            return;
        // Only one action string can match, so at most one branch below runs. A missing
        // packageName extra starts no scan.
        if ("android.intent.action.apkinstall".equals(action)) {
            String packageName = intent.getStringExtra("packageName");
            if (packageName != null)
                new Thread(new ScanTask(activity,packageName,false)).start();
        } else if ("android.intent.action.apkuninstall".equals(action)) {
            String packageName = intent.getStringExtra("packageName");
            if (packageName != null)
                new Thread(new ScanTask(activity,packageName,true)).start();
        }
        if(action.equals("com.jaldano.avlpro.onestart")){
            String packageName = intent.getStringExtra("analzyer_obj");
            // A start update needs the id to be found in the manager; an end update passes the raw id
            // on, even null.
            AppInfo info = activity.analyzerManager.getAppInfo(packageName);
            if(info != null)
            activity.updateOneAppStartState(info);
        }
        if(action.equals("com.jaldano.avlpro.oneend")){
            String packageName = intent.getStringExtra("analzyer_obj");
            activity.updateOneAppEndState(packageName);
        }
        if(action.equals("com.jaldano.avlpro.finished"))
            activity.onAnalyzeFinished();
    }
}
