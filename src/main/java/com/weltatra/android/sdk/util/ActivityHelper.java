/*
 * Keeps in a static field the one application Context that the rest of the SDK reads, and uses it
 * to read facts about the installed app: its versionName and the SHA-1 of its signing certificate.
 * isEmulator needs no Context and reads only Build fields. The field is null until
 * setGlobalApplicationContext runs, which WeltatraGame.init does.
 */
package com.weltatra.android.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.security.MessageDigest;

public class ActivityHelper {
    /**
     * WeltatraGame.init stores the application Context here, which outlives the Activity it came
     * from; a later set replaces it.
     */
    private static Context globalApplicationContext;

    public static Context getGlobalApplicationContext() {
        return globalApplicationContext;
    }

    public static void setGlobalApplicationContext(Context context) {
        globalApplicationContext = context;
    }

    // The app's versionName, "" when the package can't be read
    public static String getCurrentVersionName() {
        // Only a missing package is caught, so a context not yet set throws NullPointerException
        // from here.
        try {
            return globalApplicationContext.getPackageManager().getPackageInfo(globalApplicationContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isEmulator() {
        // True as soon as any one of seven case-sensitive prefix or substring checks matches; a
        // FINGERPRINT starting with "generic" is enough on its own.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.startsWith("sdk");
    }

    // SHA-1 of the app's signing certificate as colon-separated upper-case hex, "" when it has none
    public static String getCertificateSHA1Fingerprint() {
        try {
            // Only the first certificate is hashed; any further signer is ignored.
            Signature[] signatures = globalApplicationContext.getPackageManager().getPackageInfo(globalApplicationContext.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray())) {
                // The colon goes before every byte but the first, so a 20-byte SHA-1 gives 20
                // pairs and 19 colons, 59 characters in all.
                hex.append(hex.length() == 0 ? "" : ":").append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
