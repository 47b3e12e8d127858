/*
 * Turns text into a lowercase hex digest of its UTF-8 bytes. hash uses MD5, and hex accepts any
 * MessageDigest algorithm name, which SignatureUtils uses for SHA-256.
 */
package com.calvofen.call.screen.ringtones.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    /**
     * @return the lower-case hex MD5 of the UTF-8 text; the same text always gives the same hash
     */
    public static String hash(String text) {
        return hex("MD5", text);
    }

    static String hex(String algorithm, String text) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte yields two hex digits, high nibble first. Masking with 0xf drops the
                // sign bits, so byte -1 becomes "ff" and byte 10 becomes "0a".
                builder.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name becomes an unchecked exception, so callers have no checked
            // exception to handle.
            throw new IllegalStateException(e);
        }
    }
}
