/*
 * Converts between text and its Base64 form without line breaks, turning null or "" into "" in
 * both directions.
 */
package com.weltatra.android.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

// The id files' codec: Base64 of the UTF-8 text
public class StringCodec {

    public static String encode(String text) {
        return ValueUtils.isEmpty(text) ? "" : Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String text) {
        // Text that isn't valid Base64 makes Base64.decode throw IllegalArgumentException.
        return ValueUtils.isEmpty(text) ? "" : new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
