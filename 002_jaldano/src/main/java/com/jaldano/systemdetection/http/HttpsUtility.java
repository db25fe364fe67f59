/*
 * Sends one file to the configured upload address as a raw POST body and reports whether the
 * server answered 200. The User-Agent and the address are static and set by initUserAgent, so
 * every instance shares them, and uploadLogFile must run after that call. Before then it returns
 * false without any network access. The whole file is read into memory before the connection
 * opens.
 */
package com.jaldano.systemdetection.http;

import android.content.Context;
import android.os.Build;

import com.jaldano.systemdetection.R;
import com.jaldano.systemdetection.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Uploads the engine's log files. initUserAgent runs once per process, in
 * SystemDetectionApplication.onCreate, and reads the upload address from the resources
 * (R.string.log_upload_url).
 */
public class HttpsUtility {

	/**
	 * Used as it stands until initUserAgent replaces it with one that names the app version, the
	 * Android release and the device model.
	 */
	private static String sUserAgent = "SystemDetection";
	private static String sUploadUrl;

	public static void initUserAgent(Context context) {
		sUserAgent = "SystemDetection/" + Utils.getAppVersion(context)
				+ " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
		sUploadUrl = context.getString(R.string.log_upload_url);
	}

	/**
	 * POSTs the file's bytes, its name in the query. True when the server answers 200.
	 */
	public boolean uploadLogFile(String filePath) {
		if (sUploadUrl == null) {
			return false;
		}
		File file = new File(filePath);
		HttpURLConnection conn = null;
		try {
			byte[] data = readFile(file);
			// Only the file's name goes in the query, URL-encoded; for example, "engine log.txt"
			// is sent as "engine+log.txt".
			URL url = new URL(sUploadUrl + "?name="
					+ URLEncoder.encode(file.getName(), "UTF-8"));
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(20 * 1000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("User-Agent", sUserAgent);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			// Fixed-length streaming sends the known byte count as the Content-Length, so the body
			// is neither buffered again nor chunked.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static byte[] readFile(File file) throws IOException {
		byte[] data = new byte[(int) file.length()];
		InputStream in = new FileInputStream(file);
		try {
			int off = 0;
			int read;
			// A single read may return fewer bytes than asked for, so the loop keeps reading until
			// the array is full or the stream ends.
			while (off < data.length
					&& (read = in.read(data, off, data.length - off)) != -1) {
				off += read;
			}
			return data;
		} finally {
			in.close();
		}
	}
}
