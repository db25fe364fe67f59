/*
 * Turns scan-progress messages into calls to abstract callbacks, chosen by msg.what: 1 started, 11
 * total count, 3 app result, 8 error, 4 cancelled, 5 finished, 6 current path. Callbacks run on
 * the thread of this Handler's Looper. Subclasses implement all seven, and any other what value is
 * ignored.
 */
package com.jaldano.avlpro.scan;

import android.os.Handler;
import android.os.Message;

import com.jaldano.avlpro.data.AppInfo;

public abstract class ScanHandler extends Handler{
   abstract protected void onScanStarted();
    abstract protected  void onCountUpdated(int max);
    abstract protected void onScanError(int code);
    abstract protected void onPathChanged(String path);
    abstract protected void onAppResult(AppInfo info);
    abstract protected void onScanFinished();
    abstract protected void onScanCancelled();
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // 开始扫描
            case 1:
                onScanStarted();
                break;
            // 更新扫描总数
            case 11:
                // arg1 carries the total count here, and the error code for code 8.
                int maxcount = msg.arg1;
                onCountUpdated(maxcount);
                break;
            // 返回扫描结果
            case 3:
                // obj must be an AppInfo, or the cast throws ClassCastException on the handler
                // thread.
                AppInfo appinfo = (AppInfo) msg.obj;
                onAppResult(appinfo);
                break;
            // 扫描出错
            case 8:
                int code = msg.arg1;
                onScanError(code);
                break;
            // 取消扫描
            case 4:
                onScanCancelled();
                break;
            // 扫描完成
            case 5:
                onScanFinished();
                break;
            // 当前扫描的路径
            case 6:
                // obj must be a String; a null obj reaches onPathChanged as null.
                String path = (String) msg.obj;
                onPathChanged(path);
                break;
        }
    }
}
