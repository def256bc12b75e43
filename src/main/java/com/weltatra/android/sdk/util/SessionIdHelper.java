package com.weltatra.android.sdk.util;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class SessionIdHelper {
    // Made once for this run of the app
    private static final String LOCAL_SID = UUID.randomUUID().toString();
    private final Context context;

    public SessionIdHelper(Context context) {
        this.context = context;
    }

    public static String getLocalSid() {
        return LOCAL_SID;
    }

    // A UUID derived from the device's ANDROID_ID, so it stays the same for the device; "" when it has none
    public String getDeviceId() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return ValueUtils.isEmpty(androidId) ? "" : UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
