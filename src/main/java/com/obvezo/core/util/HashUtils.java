/*
 * Turns any string key into a fixed-length lower-case hex MD5 digest usable as a file name; if MD5
 * or UTF-8 is unavailable it falls back to the decimal hashCode, which can be negative.
 */
package com.obvezo.core.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes keys (urls, ids) into names that can serve as file names.
 */
public class HashUtils {

    /** The MD5 of the key's UTF-8 bytes in lower-case hex, or the key's hashCode without MD5. */
    public static String hash(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // High nibble then low nibble, so each byte gives exactly two digits, e.g. 0x0a
                // becomes "0a".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(key.hashCode());
        } catch (java.io.UnsupportedEncodingException e) {
            return String.valueOf(key.hashCode());
        }
    }
}
