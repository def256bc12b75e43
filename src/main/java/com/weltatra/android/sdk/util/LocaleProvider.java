/*
 * Reports the default Locale's language code as Locale gives it.
 */
package com.weltatra.android.sdk.util;

import java.util.Locale;

public class LocaleProvider {

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
