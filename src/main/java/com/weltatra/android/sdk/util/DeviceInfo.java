/*
 * Reads device identifiers from system services through the application Context that
 * ActivityHelper holds, so each call needs the SDK started first.
 */
package com.weltatra.android.sdk.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceInfo {

    public static String getMac() {
        // Unlike getImei, nothing here catches failures, so any exception from the service reaches
        // the caller.
        return ((WifiManager) ActivityHelper.getGlobalApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
    }

    // "" when the device has none or refuses the phone state permission
    public static String getImei() {
        try {
            String imei = ((TelephonyManager) ActivityHelper.getGlobalApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            // A null id becomes "", so callers can concatenate the result.
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getAndroidId() {
        // Returns the setting as stored, null when the device has none.
        return Settings.Secure.getString(ActivityHelper.getGlobalApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
