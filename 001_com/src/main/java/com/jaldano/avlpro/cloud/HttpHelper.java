/*
 * Performs plain GET requests and returns the response body as text. getText passes utf-8 to
 * getTextWithCharset, which opens a connection carrying ApiRequest.userAgent, reads it through
 * readResponse and always disconnects in its finally block. readResponse takes the charset from
 * the response header through parseCharset, following the same rules as ApiRequest.
 */
package com.jaldano.avlpro.cloud;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import lombok.SneakyThrows;

public class HttpHelper {

	private static HttpURLConnection connection = null;

	/**
	 * Reads all characters in 256-char blocks. The finally block closes the underlying stream,
	 * which also ends the reader built on top of it.
	 */
	private static String readStream(InputStream in, String charset)
			throws IOException {
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(in,charset));
            StringWriter sw = new StringWriter();
			char[] buf = new char[256];
			int count;
			while ((count = r.read(buf)) > 0) {
				sw.write(buf, 0, count);
			}
			
	        return sw.toString();
			
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	public static String getText(String fullPath) {
		return getTextWithCharset(fullPath, "utf-8");
	}

	/**
	 * No HTTPS cast is made here, so any URL whose connection is an HttpURLConnection works. An
	 * IOException is rethrown and reaches the caller undeclared, and the connection is
	 * disconnected whether reading succeeds or fails.
	 */
	@SneakyThrows
	public static String getTextWithCharset(String fullPath, String charset) {
		HttpURLConnection connection = null;
		try {
			URL url = new URL(fullPath);
			
			connection = openConnection(url, "GET",
					"application/x-www-form-urlencoded;charset=utf-8");
			return readResponse(connection);
		} catch (IOException e) {
			throw e;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@SneakyThrows
	public static String readResponse(HttpURLConnection conn) {
		String charset = parseCharset(conn.getContentType());

		String result = null;
		InputStream error = conn.getErrorStream();
		if (error == null) {
			try {
				// Not Error
				result = readStream(conn.getInputStream(), charset);
			} finally {

			}

		} else {
			try {
				System.out.println("Error:" + readStream(error, charset));
			} finally {
			}
		}

		return result;

	}

	/**
	 * connect is not called here; the GET goes out when readResponse first asks for the
	 * Content-Type.
	 */
	@SneakyThrows
	private static HttpURLConnection openConnection(URL url, String method,
			String contentType) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod(method);
			conn.setRequestProperty("Accept", "text/xml,text/javascript,text/html");
			conn.setRequestProperty("User-Agent", ApiRequest.userAgent);
			conn.setRequestProperty("Content-Type", contentType);
		} finally {
			
		}
		return conn;
	}

	/**
	 * Sets the field back to null after disconnecting, so a second call does nothing.
	 */
	public static void disconnect() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}

	private static String parseCharset(String contentType) {
		String charset = "utf-8";

		if (contentType != null) {
			String[] params = contentType.split(";");
			for (String param : params) {
				param = param.trim();
				if (param.startsWith("charset")) {
					String[] pair = param.split("=", 2);
					if (pair.length == 2) {
						if (pair[1] != null) {
							charset = pair[1].trim();
						}
					}
					break;
				}
			}
		}

		return charset;
	}

}
