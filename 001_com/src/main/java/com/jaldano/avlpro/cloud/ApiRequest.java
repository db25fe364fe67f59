/*
 * Builds signed request URLs for the cloud API and sends them over HTTPS, either as a urlencoded
 * form body or as a multipart file upload. buildUrl takes the current time in seconds and the
 * device model, passes them with the caller's map to signParams, and appends the result and the
 * fixed fields to a decoded base address. Callers then hand that URL and the same map to postMap
 * or postForm. Every request goes through openConnection, which applies userAgent and the optional
 * proxy, and through readResponse, which returns the body or null.
 */
package com.jaldano.avlpro.cloud;

import android.os.Build;

import com.jaldano.avlpro.data.DescLocale;
import com.jaldano.avlpro.sdk.AVLA;
import com.jaldano.util.HexXorDecoder;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import lombok.SneakyThrows;

public class ApiRequest {
    /**
     * Copied into the User-Agent header of every connection opened here and in HttpHelper at the
     * time it is opened, so it must be assigned before the first request.
     */
    public static String userAgent;

    /**
     * Reads the whole stream into one String in 256-char blocks with the given charset; a null
     * stream gives null, and the finally block closes the raw stream even when decoding throws.
     */
    private static String readStream(InputStream in, String charset) throws IOException {  
        try {
            if (in == null) {
                return null;
            }
    
            BufferedReader r = new BufferedReader(new InputStreamReader(in,charset));
            StringWriter sw = new StringWriter();
            char[] buf = new char[256];
            int count;
            while ((count = r.read(buf)) > 0) {
                sw.write(buf, 0, count);
            }
            r.close();
            sw.close();
            
            return sw.toString();
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Takes the charset parameter from a Content-Type header and defaults to utf-8 when the header
     * is null or has none; for example "application/json; charset=GBK" splits into two parts, the
     * second trims to "charset=GBK" and splits on its first "=" to give "GBK".
     */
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
                    // Stops at the first parameter that starts with charset even when it has no
                    // "=", in which case the default is kept.
                    break;
                }
            }
        }

        return charset;
    }

    // 以 multipart 表单上传文件
    private static String uploadFile(String url, String fname, int useProxy) throws IOException {
        // 定义请流数据分隔线
        String BOUNDARY = "******";
        // The body is a single part: opening boundary line, part headers, an empty line, the raw
        // file bytes, then the closing boundary with the extra "--" suffix.
        String PREFIX = "--", LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data";
        OutputStream paramOut = null;

        HttpsURLConnection connection = null;
        // openConnection has already set POST, enabled output and set a urlencoded Content-Type;
        // the multipart Content-Type set below replaces it.
        connection = openConnection(url, "POST", null, useProxy);

        connection.setUseCaches(false);
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        // Chunked mode streams the body in 8 KB chunks without a Content-Length, so the connection
        // does not have to hold the whole file in memory first.
        connection.setChunkedStreamingMode(8 * 1024);// 8K
        // 设置请求头信息
        connection.setRequestProperty("User-Agent", userAgent);
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("Charset", "UTF-8");
        connection.setRequestProperty("Content-Type", CONTENT_TYPE + ";"
                + "boundary=" + BOUNDARY);

        // 发送文件数据
        paramOut = connection.getOutputStream();
        DataOutputStream dos = new DataOutputStream(paramOut);
        dos.writeBytes(PREFIX + BOUNDARY + LINE_END);
        // Only the text after the last '/' is sent as the filename, so "/sdcard/x/b.apk" becomes
        // "b.apk"; a name with no slash gives lastIndexOf -1 and is sent whole.
        String fileName = fname.substring(fname.lastIndexOf("/") + 1);
        dos.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"" + LINE_END);
        dos.writeBytes("Content-Type:" + CONTENT_TYPE + ";" + "boundary="
                + BOUNDARY + LINE_END);

        dos.writeBytes(LINE_END);

        FileInputStream fis = new FileInputStream(fname);
        int count = 0;
        byte[] buffer = new byte[8192];
        while ((count = fis.read(buffer)) != -1) {
            dos.write(buffer, 0, count);
        }
        fis.close();

        dos.writeBytes(LINE_END);
        // The closing delimiter is "--" + boundary + "--", which ends the multipart body.
        dos.writeBytes(PREFIX + BOUNDARY + PREFIX + LINE_END);
        dos.flush();

        // Sends the request and returns the response body, or null when the server answered
        // through the error stream.
        String result = readResponse(connection);
        connection.disconnect();
        dos.close();
        paramOut.close();
        return result;
    }

    /**
     * Joins sorted key=value pairs with no separator between them, appends a constant suffix and
     * returns the result of AVLA.GetStringMD5 with length 32. The fixed keys time, uid, device,
     * app and lang are added to every key in params; for params {hash=h} the sorted keys are app,
     * device, hash, lang, time, uid, so the string starts "app=prodevice=". The app and lang
     * values here are the same ones buildUrl writes into the query, so the two methods must change
     * together.
     */
    private static String signParams(String time, String uid, String device,
            Map<String, String> params) {
        
        StringBuilder sb = new StringBuilder();
        List<String> keys = new ArrayList<String>();
        keys.add("time");
        keys.add("uid");
        keys.add("device");
        keys.add("app");
        keys.add("lang");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            keys.add(entry.getKey());
        }
        // Natural String order, which is case-sensitive: uppercase keys sort before lowercase
        // ones. A map key equal to a fixed name such as "time" appears twice and both copies take
        // the fixed value.
        Collections.sort(keys);

        for (String key : keys) {
            if ("time".equals(key)) {
                sb.append(key).append("=").append(time);
            } else if ("uid".equals(key)) {
                sb.append(key).append("=").append(uid);
            } else if ("device".equals(key)) {
                sb.append(key).append("=").append(device);
            } else if ("app".equals(key)) {
                sb.append(key).append("=").append("pro");
            } else if ("lang".equals(key)) {
                sb.append(key).append("=").append(DescLocale.region);
            } else {
                sb.append(key).append("=").append(params.get(key));
            }
        }

        sb.append("SIGN_SALT_PLACEHOLDER");
        
        return AVLA.getInstance().GetStringMD5(sb.toString(), 32);
    }

    /**
     * The signature covers the map entries, but the map is not written into the URL here; postMap
     * sends it as the body and postForm adds it to the query, so the caller must pass the same map
     * to both steps.
     */
    public static String buildUrl(String path, String uid,
            Map<String, String> params) {
        // A null uid is signed and sent as "0".
        if (uid == null) {
            uid = "0";
        }

        // Seconds since the epoch, not milliseconds, and the same value is both signed and sent.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        // Spaces become underscores before signing; the query string then also URL-encodes this
        // value.
        String device = Build.MODEL.replace(" ", "_");
        String sign = signParams(time, uid, device, params);

        StringBuilder sb = new StringBuilder();
        new HexXorDecoder();
        sb.append(HexXorDecoder.decodeHexXor("68747470733a2f2f6170692ea4b504ebe5f019993095"));
        try {
            // The path is appended straight after the decoded base address, so it must begin with
            // "/".
            sb.append(path).append("?time=").append(time)
            .append("&sign=").append(sign).append("&uid=")
            .append(uid).append("&device=")
            .append(URLEncoder.encode(device, "utf-8"))
            .append("&lang=").append(DescLocale.region).append("&app=").append("pro");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * The encoded map is joined to the signed URL with "&" because buildUrl's URL already has a
     * "?"; a null or empty map leaves the URL unchanged, and the file goes in the body.
     */
    public static String postForm(String url, String fname,Map<String, String> params, int useProxy) throws IOException {
        String value = encodeParams(params, "utf-8");
        return uploadFile(value != null ? url + "&" + value : url, fname,
                useProxy);
    }

    @SneakyThrows
    public static String postBytes(String url, String contentType, byte[] bytes,
            int connectTimeout, int readTimeout, int useProxy) {
        HttpsURLConnection connection = null;
        String out = null;
        OutputStream outputStream = null;
        try {
            connection = openConnection(url, "POST", contentType, useProxy);
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.connect();
            outputStream = connection.getOutputStream();

            // With null bytes the POST is sent with an empty body.
            if (bytes != null) {
                outputStream.write(bytes);
            }
            out = readResponse(connection);
            connection.disconnect();
        } finally {
            try {
                // Errors raised while closing are ignored, so only the response decides the
                // result.
                outputStream.close();
            } catch (Exception e) {
            }
        }
        return out;
    }

    /**
     * Timeouts are in milliseconds. A null or empty map produces null bytes and therefore an empty
     * POST body.
     */
    public static String postMap(String url, Map<String, String> params,
            int connectTimeout, int readTimeout, int useProxy) throws UnsupportedEncodingException {
        String param = encodeParams(params, "utf-8");
        byte[] bytes = param == null ? null : param
                .getBytes("utf-8");
        return postBytes(url, "", bytes, connectTimeout, readTimeout, useProxy);
    }

    @SneakyThrows
    private static String readResponse(HttpURLConnection conn) {
        // getContentType makes the connection send the request and read the response headers, so
        // this must run after the body has been written.
        String charset = parseCharset(conn.getContentType());

        String result = null;
        // getErrorStream is non-null only when the server answered with an error status; the error
        // body is then printed and null is returned.
        InputStream error = conn.getErrorStream();
        if (error == null) {
            try {
                // Not Error
                result = readStream(conn.getInputStream(), charset);
            } finally {
            }

        } else {
            try {
                System.out.println("Error :: " + readStream(error, charset));
                error.close();
            } finally {
            }
        }

        return result;
    }

    /**
     * Returns null for a null or empty map, skips entries whose key or value is null, and encodes
     * only values: {a="x y"} gives "a=x+y". If every entry is skipped, the result is "" rather
     * than null.
     */
    public static String encodeParams(
            Map<String, String> params, String charset)
            throws UnsupportedEncodingException {
        if (params == null || params.isEmpty()) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (key == null || value == null) {
                continue;
            }
            if (first) {
                first = false;
            } else {
                sb.append("&");
            }
            sb.append(key).append("=")
                    .append(URLEncoder.encode(value, charset));
        }

        return sb.toString();
    }

    @SneakyThrows
    private static HttpsURLConnection openConnection(String url, String method,
            String contentType, int useProxy) {
        HttpsURLConnection conn = null;
        try {
            // The URL must be https, because the connection is cast to HttpsURLConnection.
            URL uri = new URL(new String(url.getBytes(), "utf-8"));
            // Only useProxy == 2 routes through the fixed HTTP proxy; every other value connects
            // directly.
            if (useProxy == 2) {
                String proxyHost = "10.0.0.172";
                int proxyPort = 80;
                InetSocketAddress addr = new InetSocketAddress(proxyHost,
                        proxyPort);
                Proxy proxy = new Proxy(Proxy.Type.HTTP, addr);

                conn = (HttpsURLConnection) uri.openConnection(proxy);
            } else {
                conn = (HttpsURLConnection) uri.openConnection();
            }

            conn.setRequestMethod(method);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("User-Agent", ApiRequest.userAgent);
            // Every connection gets this urlencoded type; callers that need another type set it
            // after this method returns.
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        } finally {
        }
        return conn;
    }
}
