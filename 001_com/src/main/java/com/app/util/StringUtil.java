/*
 * Null-tolerant helpers for header values and URLs; each returns a default rather than null when
 * its input yields nothing.
 */
package com.app.util;

import java.util.Locale;

public class StringUtil {

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * The charset parameter of a Content-Type value ("text/plain; charset=GBK" gives "GBK"), or
     * UTF-8 when there is none.
     */
    public static String getCharset(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase(Locale.US).startsWith("charset=")) {
                    // Skips the eight characters of charset= and strips quotes, so charset="utf-8"
                    // gives utf-8. A blank value lets the loop try the next part.
                    String charset = part.substring(8).trim().replace("\"", "");
                    if (charset.length() > 0) {
                        return charset;
                    }
                }
            }
        }
        return "UTF-8";
    }

    /**
     * The last segment of a URL's path, without query or fragment; the fallback when there is
     * none.
     */
    public static String getFileName(String url, String fallback) {
        if (url == null) {
            return fallback;
        }
        String path = url.replaceFirst("[?#].*$", "");
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.length() > 0 ? name : fallback;
    }
}
