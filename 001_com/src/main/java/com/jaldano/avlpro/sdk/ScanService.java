package com.jaldano.avlpro.sdk;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface for the scan service. Transaction codes: 1 registerCallback, 2 startScan, 3
 * scanUids, 4 scanList, 5 getStatus, 6 release, 7 scanPath, 8 setMode.
 */
public interface ScanService extends IInterface
{
    /**
     * <p>
     * 注册扫描结果回调接口
     * </p>
     * 
     * @param callback
     * @throws RemoteException
     */
    public int registerCallback(ScanCallback callback) throws RemoteException;

    /**
     * <p>
     * 开始扫描
     * </p>
     * 
     * @throws RemoteException
     */
    public void startScan() throws RemoteException;

    /**
     * 获取扫描引擎状态
     * 
     * @return 扫描引擎状态
     * @throws RemoteException
     */
    public int getStatus() throws RemoteException;

    /**
     * 注销扫描库
     * 
     * @throws RemoteException
     */
    public void release() throws RemoteException;

    /**
     * 根据uid序列扫描应用
     * 
     * @param uids
     * @throws RemoteException
     */
    public void scanUids(int[] uids) throws RemoteException;

    /**
     * 根据路径列表扫描应用
     * 
     * @param paths
     * @throws RemoteException
     */
    public void scanList(List<String> paths, int flag) throws RemoteException;

    /**
     * 扫描路径
     * 
     * @param path
     * @return 扫描结果数组
     * @throws RemoteException
     */
    public String[] scanPath(String path) throws RemoteException;

    /**
     * <p>
     * 设置输出模式
     * </p>
     * 
     * @param mode
     * @throws RemoteException
     */
    public void setMode(int mode) throws RemoteException;

}
