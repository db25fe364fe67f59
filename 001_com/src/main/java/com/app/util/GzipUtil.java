/*
 * Packs text into one compact line: the text is gzipped in memory and then Base64-encoded.
 */
package com.app.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {

    /**
     * Gzips the UTF-8 bytes of the text and returns them in Base64 on one line; null for null
     * text or a failure.
     */
    public static String compressToBase64(String text) {
        if (text == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bytes);
            // Encodes the text as UTF-8 before compressing, so the result does not depend on the
            // platform charset.
            gzip.write(text.getBytes("UTF-8"));
            // close finishes the gzip stream and writes its trailer, so the bytes must be read
            // only after it.
            gzip.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            return null;
        }
    }
}
