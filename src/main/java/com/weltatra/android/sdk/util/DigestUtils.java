/*
 * Turns text into the MD5 hex digest form used for request digests.
 */
package com.weltatra.android.sdk.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {

    // MD5 of the UTF-8 text as 32 lower-case hex digits
    public static String digest(String text) {
        try {
            // Signum 1 keeps the number positive and %032x pads with leading zeros, so a digest
            // starting with byte 0x0f still prints as 32 digits.
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
