/*
 * Each call starts a new thread that runs fetch. fetch executes the request, rejects any status
 * other than 200 and reads the whole body into memory. loadText decodes those bytes as UTF-8,
 * while download writes them to the callback's path and reports success only after that. Any
 * Throwable on the way goes to onError, and after it no success call and no write follow.
 */
package com.jaldano.avlpro.plugs.loader;

import android.content.Context;

import com.a.a.c.client.HttpClient;
import com.a.a.c.request.DownloadRequest;
import com.a.a.c.request.GetRequest;
import com.a.a.c.request.Request;
import com.a.a.c.response.Response;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Fetches a text or a file over HTTP on its own thread, and answers through the callback on
 * that thread.
 */
public class FileLoader {
	private Context context;

	public FileLoader(Context context) {
		this.context = context;
	}

	public void loadText(final String url, final TextCallback callback) {
		new Thread(new Runnable() {
			public void run() {
				String text;
				try {
					// The null progress skips progress calls, so a text load reports only success
					// or error.
					text = new String(fetch(new GetRequest(url), null), "UTF-8");
				} catch (Throwable e) {
					callback.onError(e);
					return;
				}
				callback.onSuccess(text);
			}
		}).start();
	}

	public void download(final String url, final FileCallback callback) {
		new Thread(new Runnable() {
			public void run() {
				byte[] bytes;
				try {
					bytes = fetch(new DownloadRequest(url), callback);
					// The file is opened only after the whole body is in memory, so a failed fetch
					// leaves no file from this call.
					FileOutputStream out = new FileOutputStream(callback.getPath());
					try {
						out.write(bytes);
					} finally {
						out.close();
					}
				} catch (Throwable e) {
					callback.onError(e);
					return;
				}
				// Called outside the try, so an exception thrown by onSuccess does not become an
				// onError call.
				callback.onSuccess(bytes);
			}
		}).start();
	}

	private byte[] fetch(Request request, FileCallback progress) throws IOException {
		Response response = new HttpClient().execute(request);
		try {
			if (response.getCode() != 200) {
				throw new IOException("HTTP " + response.getCode() + " for " + request.getUrl());
			}
			InputStream in = response.getBody().getStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				if (progress != null) {
					// The length is not known here, so total is always -1. count is the running
					// total: reads of 8192 and then 100 bytes give counts 8192 and 8292.
					progress.onProgress(-1, out.size(), n);
				}
			}
			in.close();
			return out.toByteArray();
		} finally {
			// The body is closed on every path, the non-200 throw included.
			response.getBody().close();
		}
	}
}
