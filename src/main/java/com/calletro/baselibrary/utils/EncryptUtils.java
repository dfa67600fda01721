/*
 * Small string helpers: an MD5 digest rendered as lowercase hex, and a random UUID with its
 * hyphens removed.
 */
package com.calletro.baselibrary.utils;

import java.security.MessageDigest;
import java.util.UUID;

public class EncryptUtils {

    /**
     * Each of the 16 digest bytes becomes two lowercase hex digits, for 32 characters. Masking
     * with 0xff makes a byte of -1 print as ff. A null input or any other failure returns an empty
     * string.
     */
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String genUUID() {
        // The 36-character UUID text minus its four hyphens leaves 32 hex digits.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
