/*
 * Hashes text with MD5 and keeps hex digits 8 to 23, which are digest bytes 4 to 11.
 */
package com.app.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * The middle 16 of the 32 hex digits of the text's MD5 (lower case).
     */
    public static String md5Short16(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff maps each byte to 0..255, so a byte of -1 prints as ff, always
                // in two digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.substring(8, 24);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
