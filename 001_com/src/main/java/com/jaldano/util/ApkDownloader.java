/*
 * Downloads a plugin APK on a background thread into an "avl" folder on external storage and
 * checks it against the plugin's expected MD5. Progress and failure reach a ProgressListener
 * through a Handler. start stores the plugin info and listener, then launches run on a new thread.
 * run reuses a file already on disk when its MD5 matches and reports 100; otherwise it downloads
 * the file, verifies it, and deletes it on a mismatch. The no-argument Handler binds to the Looper
 * of the thread that builds this object, so listener callbacks run on that thread, not the
 * download thread.
 */
package com.jaldano.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.jaldano.avlpro.plugs.loader.PluginInfo;
import com.jaldano.avlpro.sdk.AVLA;
import com.jaldano.avlpro.sdk.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;

public class ApkDownloader implements Runnable {
    /**
     * Set by start before the thread launches; only the handler calls it, so it must be non-null
     * by then.
     */
    ProgressListener listener;
    private PluginInfo downloadInfo;
    /**
     * start sets this to true, and the copy loop in download reads each chunk only while it stays
     * true.
     */
    private boolean downloading = false;
    private String filePath = null;
    private Context context;

    public ApkDownloader(Context context) {
        super();
        this.context = context;
    }

    /**
     * Message protocol: what 1 carries a percentage in arg1 for onProgress, and what 2 means
     * failure for onError.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {

            switch (msg.what) {
                case 1:
                    listener.onProgress(msg.arg1);
                    break;
                case 2:
                    listener.onError();
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Returns null when external storage is not mounted, and run treats that as an error. For
     * example, name "foo" and version "1.2" give <storage>/avl/foo_1.2.apk. mkdir creates only the
     * last folder level.
     */
    private String buildFilePath(String pluginName, String pluginVersion) {
        String strRet = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String strAvlFolder = AppUtils.getExternalStoragePath() + "/avl";
            File avlFolder = new File(strAvlFolder);
            if (!avlFolder.exists()) {
                avlFolder.mkdir();
            }
            strRet = strAvlFolder + "/" + pluginName + "_" + pluginVersion + ".apk";
        }
        return strRet;
    }

    /**
     * Throws the same "network anomaly" exception for a non-200 response and for any IOException,
     * so callers cannot tell the two apart. The finally block disconnects and closes both streams
     * whether or not the copy succeeds.
     */
    private void download(String urladdr, File saveFile) throws Exception {
        int count = 0;
        HttpURLConnection con = null;
        InputStream is = null;
        int size = -1;

        FileOutputStream fos = null;
        try {
            URL url = new URL(urladdr);
            int netType = AppUtils.getNetworkType(context);

            // 网络类型为2时通过代理连接
            if (netType == 2) {
                SocketAddress add = new InetSocketAddress("10.0.0.172", 80);
                Proxy proxy = new Proxy(Proxy.Type.HTTP, add);
                con = (HttpURLConnection) url.openConnection(proxy);
            } else {
                con = (HttpURLConnection) url.openConnection();
            }

            con.setRequestProperty("User-Agent", "PacificHttpClient");
            con.setConnectTimeout(10000);
            con.setReadTimeout(20000);
            // The length is read from the header before the body is streamed, and it is the
            // divisor for every percentage below.
            size = con.getContentLength();
            int code = con.getResponseCode();
            Logger.info("response code = " + code);

            if (code != 200) {
                throw new Exception("network anomaly ! ");
            }
            is = con.getInputStream();
            fos = new FileOutputStream(saveFile);
            byte[] buffer = new byte[1024];
            int len = 0;
            // The loop ends at end of stream or as soon as downloading is cleared between chunks;
            // each chunk is up to 1024 bytes.
            while ((len = is.read(buffer)) != -1 && downloading) {
                fos.write(buffer, 0, len);
                count += len;
                // The 100L makes the product long, so count*100 cannot overflow int on files
                // larger than about 21 MB. Example: 1024 of 2048 bytes gives 50.
                int percent = (int) (count * 100L / size);

                // 通知handler去更新视图组件
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.arg1 = percent;

                Logger.info("sendMessage percent = " + percent);

                handler.sendMessage(msg);
            }
        } catch (IOException e) {
            throw new Exception("network anomaly ! ");
        } finally {
            if (con != null) {
                con.disconnect();
            }
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Returns false whenever the expected MD5 is null, so such a plugin can never pass
     * verification or reuse its cached file.
     */
    private boolean matchesExpectedMd5(File file) {
        String md5 = AVLA.getInstance().GetFileMD5(file.getPath(), 32);
        return downloadInfo.getMd5() != null && downloadInfo.getMd5().equals(md5);
    }

    /**
     * A file that fails the check is deleted before the exception is thrown, so a bad download
     * never stays at filePath.
     */
    private void downloadAndVerify(String downloadUrl, File downloadFile) throws Exception {
        download(downloadUrl, downloadFile);
        if (!matchesExpectedMd5(downloadFile)) {
            downloadFile.delete();
            throw new Exception("md5 mismatch ! ");
        }
    }

    /**
     * The fields are assigned before Thread.start, which makes them visible to run on the new
     * thread.
     */
    public void start(PluginInfo downloadInfo, ProgressListener listener) {
        this.listener = listener;
        this.downloadInfo = downloadInfo;
        this.downloading = true;
        new Thread(this).start();
    }

    @Override
    public void run() {
        // Every failure path ends in exactly one what-2 message; success ends with the last
        // progress message, or with a single 100 when the cached file matches.
        String downloadUrl = downloadInfo.getDownloadUrl();
        filePath = buildFilePath(downloadInfo.getName(),
                downloadInfo.getVersion());
        if (filePath == null) {
            // external storage is not mounted: there is nowhere to download to
            handler.sendEmptyMessage(2);
            return;
        }
        File downloadFile = new File(filePath);

        if (!downloadFile.exists()) {
            // 文件不存在
            try {
                downloadAndVerify(downloadUrl, downloadFile);
            } catch (Exception e) {
                handler.sendEmptyMessage(2);
                e.printStackTrace();
            }
        } else {
            // 文件已存在，校验MD5
            if (!matchesExpectedMd5(downloadFile)) {
                // 文件与实际文件不相符
                downloadFile.delete();
                try {
                    downloadFile.createNewFile();
                    downloadAndVerify(downloadUrl, downloadFile);
                } catch (Exception e) {
                    handler.sendEmptyMessage(2);
                    e.printStackTrace();
                }
            } else {
                // the file is already there: it counts as downloaded in full
                handler.obtainMessage(1, 100, 0).sendToTarget();
            }
        }
    }
}
