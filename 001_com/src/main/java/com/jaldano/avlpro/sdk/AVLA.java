/*
 * Exposes the native scanning library as one shared AVLA object: EngineHolder loads the library
 * and builds the instance, and getInstance hands it out. Most methods are native. The Java
 * wrappers keep the private path, init and release calls behind setupLibPath, initEngine and
 * releaseEngine, and a flag makes a repeated init or release return 1 without reaching native
 * code.
 */
package com.jaldano.avlpro.sdk;

import android.content.Context;

public class AVLA
{
    /**
     * Package-private, so callers outside the package share the single instance from getInstance.
     */
    AVLA()
    {
    }

    private native int SetLibPath(String path);

    private synchronized native int Init();

    private synchronized native int Release();

    /**
     * 分析apk
     */
    public native int AnalysisApk(String path, String tmpPath);

    public native int unZip(String zipFullName, String destFolderPath);

    /**
     * 获得MD5
     */
    public native String GetFileMD5(String path, int type);

    public native int UnzipAvllib(String ApkPath, String PackPath, String EngName);

    public native String getLocalUID();

    /**
     * 对本地目录进行扫描
     * 
     * @param input
     *            扫描路径
     */
    public native String[] Scan(String input);

    public native int installPackage(String apkPath, int PkgOpt, String dstPath, String sdDir);

    public native String decodeJson(String json);

    /**
     * 获得引擎版本
     */
    public native String GetEngVersion();

    /**
     * 获得库版本
     */
    public native String GetLibVersion();

    public native int SetMode(int mode);

    public native void logmode(int logmode);

    public native String GetStringMD5(String str, int type);

    public native int SetOutPutOpt(int outOpt);

    /**
     * 设置库路径为应用 files 目录下的 avl
     */
    public int setupLibPath(Context context)
    {
        // For example, a files directory D gives the library path D/avl. The value returned is
        // SetLibPath's, and logmode(0) runs on every call.
        String libPath = context.getFilesDir().getAbsolutePath() + "/avl";
        int result = SetLibPath(libPath);

        logmode(0);
        return result;
    }

    /**
     * 获得CPU平台
     */
    public native String getCpuPlatform();

    /**
     * 写日志
     */
    public native int WriteLog(String log);

    /**
     * 得到APK里安装个数
     */
    public native int GetApkCount(String ApkPath);

    private boolean initialized = false;

    public int initEngine()
    {
        if (!initialized)
        {
            // Only a positive Init result marks the engine ready, so after a failed Init the next
            // call tries Init again.
            int ret = Init();
            if (ret > 0)
                initialized = true;
            return ret;
        } else
            return 1;
    }

    public int releaseEngine()
    {
        if (initialized)
        {
            // The flag is cleared before Release runs, so a later initEngine calls Init again
            // whatever Release returns.
            initialized = false;
            return Release();
        } else
            return 1;
    }

    /**
     * 从APK中解压出目标文件
     * 
     * @param path
     *            apk路径
     * @param dstPath
     *            解压后存放的路径
     */
    public native int unZipFromAPK(String path, String avlPath, String dstPath);

    public static AVLA getInstance()
    {
        return EngineHolder.instance;
    }
}
