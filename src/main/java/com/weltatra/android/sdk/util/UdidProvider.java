package com.weltatra.android.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UdidProvider {
    private static final String PREFS_NAME = "weltatra_udid";
    private static final String KEY_UDID = "udid";

    // Made on the first call and kept in the app's preferences, so later calls return the same id
    public static String getUdid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String udid = preferences.getString(KEY_UDID, "");
        if (udid.isEmpty()) {
            udid = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(KEY_UDID, udid).commit();
        }
        return udid;
    }
}
