/*
 * Produces a lowercase hex SHA-256 digest of the given text through HashUtils.hex; the text is
 * hashed exactly as passed.
 */
package com.calvofen.call.screen.ringtones.utils;

public class SignatureUtils {

    /**
     * Signs the canonical request text ("METHOD\npath\nquery\n"): the lower-case hex SHA-256 of it.
     */
    public static String sign(String text) {
        return HashUtils.hex("SHA-256", text);
    }
}
