/*
 * Downloads the APK described by a ScanItem into an avl folder on external storage, checks it by
 * MD5 and reports the outcome to the service's handler. It stores the URL, file name and target
 * file in shared ApkDownloadService fields, and calls prepareDownload once the name is known. The
 * handler gets what 1 with arg1 as a percentage during the transfer, 2 when a file with the
 * expected MD5 is in place, and 3 on any failure.
 */
package com.jaldano.avlpro.service;

import android.os.Message;
import android.text.TextUtils;

import com.jaldano.avlpro.sdk.AVLA;
import com.jaldano.util.AppUtils;
import com.jaldano.widget.ScanItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

class ApkDownloadTask implements Runnable {
	public ApkDownloadTask(ApkDownloadService service,
			ScanItem request) {
		this.service = service;
		this.request = request;
	}

	final ApkDownloadService service;
	private int downloadedBytes;
	private ScanItem request;

	@Override
	public void run() {
		InputStream inputStream = null;
		RandomAccessFile fileOutputStream = null;

		String storageDir;

		service.downloadUrl = request.downloadUrl;
		if (TextUtils.isEmpty(request.version)) {
			// With no version, the name is the text after the last slash, so a URL ending in
			// /files/app.apk gives app.apk.
			service.fileName = service.downloadUrl.substring(1 + service.downloadUrl.lastIndexOf('/'));
		} else {
			service.fileName = ("AVL Pro_" + request.version + ".apk");
		}
		service.prepareDownload(service, service.fileName);

		storageDir = AppUtils.getExternalStorageDirOrNull();
		if (TextUtils.isEmpty(storageDir))
			storageDir = "/sdcard";

		String apkPath = storageDir + File.separator + "avl";
		File apkDirectory = new File(apkPath);
		if(!apkDirectory.exists()){
			apkDirectory.mkdirs();
		}
		service.apkFile = new File(apkDirectory, service.fileName);

		// A file from an earlier attempt is reused only when its MD5 matches the request, compared
		// without regard to case; otherwise it is deleted and fetched again.
		if (service.apkFile.exists()) {
			String apkMd5 = AVLA.getInstance().GetFileMD5(
					service.apkFile.getAbsolutePath(), 32);
			// 文件存在,启动安装
			if (apkMd5 != null && apkMd5.toUpperCase().equals(request.md5.toUpperCase())) {
				service.handler.sendEmptyMessage(2);
				return;
			} else {
				service.apkFile.delete();
			}
		} else {
			try {
				service.apkFile.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

		try {
			URL url = new URL(service.downloadUrl);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			connection.connect();
			int statusCode = connection.getResponseCode();
			// Any status other than 200 ends the task with message 3 before anything is written.
			if (200 == statusCode) {
				inputStream = connection.getInputStream();
			} else {
				service.handler.sendEmptyMessage(3);
				return;
			}

			int contentLength = connection.getContentLength();
			String type = connection.getContentType();
			// A missing content type is accepted, but any type starting with text, such as an HTML
			// page, counts as a failed download.
			if (type == null || !type.trim().toLowerCase().startsWith("text")) {
				byte[] buffer = new byte[1024];
				// Mode rws makes each write reach the storage device before it returns.
				fileOutputStream = new RandomAccessFile(service.apkFile, "rws");
				downloadedBytes = 0;
				int totalDownloaded = 0;
				int oldPercentage = 0;
				while (true) {
					int bytesReaded = inputStream.read(buffer);
					if (bytesReaded == -1) {
						break;
					}
					fileOutputStream.write(buffer, 0, bytesReaded);
					downloadedBytes = totalDownloaded + bytesReaded;
					totalDownloaded = downloadedBytes;
					// Long arithmetic keeps the product from overflowing int: 512000 of 1024000
					// bytes gives 51200000 / 1024000 = 50. With no known length the value stays 0,
					// so no progress message is sent.
					int percentage = contentLength > 0 ? (int) (downloadedBytes * 100L / contentLength) : 0;
					if (percentage != oldPercentage) {
						Message message = service.handler.obtainMessage();
						message.arg1 = percentage;
						message.what = 1;
						service.handler.sendMessage(message);
						oldPercentage = percentage;
					}
				}
						
				String apkMd5 = AVLA.getInstance().GetFileMD5(service.apkFile.getAbsolutePath(), 32);
				
				if (apkMd5 != null && apkMd5.toUpperCase().equals(request.md5.toUpperCase())) {
					service.handler.sendEmptyMessage(2);
				} else {
					service.apkFile.delete();
					service.handler.sendEmptyMessage(3);
				}
				
				connection.disconnect();
			} else {
				System.out.println("ContentType=" + type);
				service.apkFile.delete();
				service.handler.sendEmptyMessage(3);
				connection.disconnect();
			}

		} catch (Exception e) {
			// Any exception while connecting, reading or writing reports 3; a partial file stays
			// on disk until the MD5 comparison at the start of a later run deletes it.
			service.handler.sendEmptyMessage(3);
		} finally {
			try {
				if (null != inputStream) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (null != fileOutputStream) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
}
