/*
 * Hashes the UTF-8 bytes of the text. Null is hashed as the empty string, and any failure returns
 * "" instead of throwing.
 */
package com.obvanix.utils.PDUtils;

import java.security.MessageDigest;

/**
 * MD5 as lower-case hex.
 */
public class PDEncryptionUtils {

    public static String getMd5Digest(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest((text == null ? "" : text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0..255 and padding to two digits gives 32 hex characters for the
                // 16-byte digest; for example, a byte of -1 becomes ff and 10 becomes 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
