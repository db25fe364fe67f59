/*
 * Downloads a plugin APK into an avl folder on external storage on a worker thread and reports to
 * a Handler by message code: 0 for progress and for a verified finished download, 1 for a copy
 * already present with the right MD5, and 2 for any failure. run chooses the file from the
 * plugin's name and version and stores its path in the owning PluginDownloader's apkPath, which
 * the handler later uses to start the installer. download streams the body and checks the MD5 once
 * the byte count matches the server's length.
 */
package com.jaldano.avlpro.plugs.view;

import android.os.Handler;
import android.os.Message;

import com.jaldano.avlpro.plugs.loader.PluginInfo;
import com.jaldano.avlpro.sdk.AVLA;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;

class DownloadTask implements Runnable {
    Handler handler;
    PluginInfo info;
    final PluginDownloader owner;

    public DownloadTask(PluginDownloader downloader, Handler handler, PluginInfo pluginInfo) {
        super();
        this.owner = downloader;
        this.handler = handler;
        this.info = pluginInfo;
    }

    /**
     * Returns the bytes written, even when the copy stops early; failures go to the handler as
     * message 2 instead of being thrown, so only closing the streams in the finally block can
     * throw.
     */
    public long download(String strURL, File newFile) throws IOException {
        HttpURLConnection connection = null;
        InputStream input = null;
        FileOutputStream output = null;
        long total = 0;
        try {
            // Construct a new URL instance.
            URL url = new URL(strURL);
            // Create and configure a HTTP URL connection.
            if (this.owner.networkType == 2) {
                // When the owner's networkType is 2 the request goes through a fixed HTTP proxy;
                // any other value uses the default route.
                SocketAddress sa = new InetSocketAddress("10.0.0.172", 80);
                Proxy proxy = new Proxy(Proxy.Type.HTTP, sa);
                connection = (HttpURLConnection) url.openConnection(proxy);
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }
            connection.setRequestProperty("User-Agent", "PacificHttpClient");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            // Verification status of communication response code.
            Message message;
            // Without a Content-Length this is -1, so percent stays -1 and, since -1 % 5 is -1, no
            // progress is sent; total also never equals it, so neither the MD5 check nor the final
            // message runs.
            int fileLength = connection.getContentLength();
            if (connection.getResponseCode() == 404) {
                throw new Exception("conection net 404！");
            }
            input = connection.getInputStream();
            // Create a new output stream for files.
            output = new FileOutputStream(newFile);

            byte data[] = new byte[1024];
            int count = 0;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
                total += count;

                int percent = fileLength > 0 ? (int) (total * 100 / fileLength) : -1;
                // Example: for a 2,000-byte body the first 1,024-byte chunk gives 51 percent and
                // sends nothing; the second brings total to 2,000, which is skipped here and left
                // to the verified message below.
                if (percent % 5 == 0 && total != fileLength) {
                    message = this.handler.obtainMessage();
                    message.what = 0;
                    message.arg2 = fileLength;
                    message.arg1 = (int) total;
                    this.handler.sendMessage(message);
                }

            }
            output.close();
            output = null;
            if (total == fileLength) {
                String md5 = AVLA.getInstance().GetFileMD5(newFile.getPath(), 32);
                // A match sends what 0 with arg1 equal to arg2, which ProgressHandler treats as
                // finished; a mismatch deletes the file so the next run fetches it again.
                if (this.info.getMd5().equals(md5)) {
                    message = this.handler.obtainMessage();
                    message.what = 0;
                    message.arg2 = fileLength;
                    message.arg1 = (int) total;
                    this.handler.sendMessage(message);
                } else {
                    newFile.delete();
                    this.handler.sendEmptyMessage(2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.handler.sendEmptyMessage(2);
        } finally {
            if (connection != null)
                connection.disconnect();
            if (input != null)
                input.close();
            if (output != null)
                output.close();
        }
        return total;
    }

    @Override
    public void run() {
        String downUrl = this.info.getDownloadUrl();
        // Set on the shared owner first so the handler's install step opens this same path.
        this.owner.apkPath = "/" + this.owner.sdcardPath + "/avl/" + this.info.getName() + "_" + this.info.getVersion() + ".apk";
        File file = new File(this.owner.apkPath);
        File newFile = new File("/" + this.owner.sdcardPath + "/avl");
        if (!newFile.exists()) {
            newFile.mkdir();
        }
        if (file.exists()) {
            String md5 = AVLA.getInstance().GetFileMD5(file.getPath(), 32);
            // A matching copy is not fetched again; message 1 carries the plugin's size in both
            // args.
            if (this.info.getMd5().equals(md5)) {
                Message message = this.handler.obtainMessage();
                message.what = 1;
                message.arg1 = this.info.getSize();
                message.arg2 = this.info.getSize();
                this.handler.sendMessage(message);
            } else {
                file.delete();
                try {
                    file.createNewFile();
                    this.download(downUrl, file);
                } catch (Exception e) {
                    e.printStackTrace();
                    this.handler.sendEmptyMessage(2);
                }
            }
        } else {
            try {
                file.createNewFile();
                this.download(downUrl, file);
            } catch (Exception e) {
                e.printStackTrace();
                this.handler.sendEmptyMessage(2);
            }
        }
    }
}
