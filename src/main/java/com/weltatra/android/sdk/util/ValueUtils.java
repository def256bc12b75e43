/*
 * Null and emptiness checks that the codecs and id helpers use before touching a value.
 */
package com.weltatra.android.sdk.util;

public class ValueUtils {

    public static boolean isNull(Object value) {
        return value == null;
    }

    // True for null and for an empty string
    public static boolean isEmpty(Object value) {
        // Any non-String object, even an empty collection, counts as not empty.
        return value == null || "".equals(value);
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    /**
     * Same result as isNotEmpty, but takes any Object.
     */
    public static boolean hasValue(Object value) {
        return !isEmpty(value);
    }
}
