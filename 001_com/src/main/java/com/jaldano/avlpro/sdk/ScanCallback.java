/*
 * Callback contract for scan events carried over Binder. ScanCallbackStub decodes Binder
 * transactions into these calls, and HandlerScanCallback forwards them to a Handler. Because a
 * call may cross a process, each method may throw RemoteException.
 */
package com.jaldano.avlpro.sdk;

import android.os.IInterface;
import android.os.RemoteException;

import com.jaldano.avlpro.data.AppInfo;

public interface ScanCallback extends IInterface
{
    /**
     * 扫描开始的回调函数
     */
    public void onStart() throws RemoteException;

    /**
     * 扫描停止的回调函数
     */
    public void onStop() throws RemoteException;

    /**
     * 扫描进度的回调函数
     * 
     * @param rate
     */
    public void onProgress(int rate) throws RemoteException;

    /**
     * 返回每个应用的扫描结果
     * 
     * @param info
     */
    public void onResult(AppInfo info) throws RemoteException;

    /**
     * 返回扫描日志
     * 
     * @param result
     */
    public void onLog(String result) throws RemoteException;

    /**
     * 扫描完成时的回调函数
     */
    public void onDone() throws RemoteException;
}
