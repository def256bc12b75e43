/*
 * Runs the SDK the way a game would under Robolectric: it fakes a landscape Activity, a package
 * version and signature, an ANDROID_ID and a Wi-Fi BSSID, calls WeltatraGame.init, fills
 * GameConfig, then prints what each RequestParams builder and getter returns. It asserts nothing;
 * the output is only to read. The order matters: the fakes go in before init, and init before any
 * request is built, because init copies the orientation and stores the application Context that
 * the SDK reads.
 */
package com.weltatra.android.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.weltatra.android.sdk.core.GameConfig;
import com.weltatra.android.sdk.util.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The README's example: a game starts the SDK under Robolectric and prints what each job returns.
 * Run it with: mvn -q -B test -Dtest=Example -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before init, because init copies the requested orientation once; changing it
        // afterwards would not reach getOrientation until init ran again.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // What a real device and an installed game would have: a version, a signature, an ANDROID_ID, a Wi-Fi BSSID
        PackageInfo packageInfo = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        packageInfo.versionName = "1.4.0";
        // Signature takes hex text; these bytes only need to exist so that a certificate
        // fingerprint can be computed.
        packageInfo.signatures = new Signature[]{new Signature("3082010a0282010100c4")};
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9f2c41d07ab35e18");
        // This BSSID is what getWifiBssid reports.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setBSSID("a4:5e:60:d1:22:3f");
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        // Stores the application Context and the landscape orientation that every call below
        // relies on.
        WeltatraGame.getInstance().init(activity);
        GameConfig config = GameConfig.getInstance();
        // The app id and key feed the MD5 digests in the builders' output; roleLevel and channel
        // open buildRoleParams' plain query.
        config.setAppId("1001");
        config.setAppKey("demo-app-key");
        config.setChannel("official");
        config.setCompany("Example Games");
        config.setUserId("u42");
        config.setRoleId("r7");
        config.setRoleName("Knight");
        config.setRoleLevel("12");
        config.setAreaServerId("s1");
        config.setAreaServerName("First Server");

        // These first two lines print encrypted Base64 that differs on every run, since
        // CryptoUtils draws a fresh random IV each time.
        System.out.println("buildFullParams: " + RequestParams.buildFullParams());
        System.out.println("buildParams: " + RequestParams.buildParams(activity));
        System.out.println("buildRoleParams: " + RequestParams.buildRoleParams());
        System.out.println("buildAdParams: " + RequestParams.buildAdParams("banner-1", 720, 1280));
        System.out.println("buildTypeParams: " + RequestParams.buildTypeParams("login"));
        System.out.println("getDeviceTypeCode: " + RequestParams.getDeviceTypeCode(activity));
        System.out.println("getOrientation: " + RequestParams.getOrientation());
        // With an ANDROID_ID set, getSid prints the name-based UUID derived from it, while getSid2
        // and getDeviceUuid print the stored random UUID, as RequestParamsTest checks.
        System.out.println("getSid: " + RequestParams.getSid() + ", getSid2: " + RequestParams.getSid2()
                + ", getDeviceUuid: " + RequestParams.getDeviceUuid() + ", buildPseudoDeviceId: "
                + RequestParams.buildPseudoDeviceId() + ", getSerialNumber: " + RequestParams.getSerialNumber());
        System.out.println("getWifiBssid: " + RequestParams.getWifiBssid() + ", getCachedBssid: " + RequestParams.getCachedBssid());
        // Printed as four digits followed by five hyphen-led two-digit groups, the shape
        // RequestParamsTest matches.
        System.out.println("getBootTimestamp: " + RequestParams.getBootTimestamp());
    }
}
