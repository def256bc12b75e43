/*
 * Checks RequestParams under Robolectric against a known setup: each test starts from a portrait
 * Activity, a fake signature, no active network, a started SDK and the GameConfig values 1001,
 * secret, official, u42 and 12. The helpers undo the wire format so fields can be compared:
 * decrypt reverses CryptoUtils.encrypt by taking the first 16 bytes as the IV, fields splits a
 * query into a map, and md5 with assertDigests recomputes the digests independently. Tests change
 * device state through Robolectric shadows and, where the SDK copies a value at init, call init
 * again.
 */
package com.weltatra.android.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import com.weltatra.android.sdk.WeltatraGame;
import com.weltatra.android.sdk.core.GameConfig;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RequestParamsTest {
    private Activity activity;

    @Before
    public void startSdk() {
        // Runs before each test; GameConfig is one shared instance, so a test that clears the
        // channel would leave it cleared, and only appId, appKey, channel, userId and roleLevel
        // are reset here.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // A signature must exist for the SHA1 field to hold a real fingerprint; its bytes don't
        // matter.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures = new Signature[]{new Signature("0a0b0c")};
        // No active network, so net starts as "" in the full set and "0" in the short set, as the
        // first two tests check.
        setNetwork(null);
        // Called after the fakes, so it copies the portrait orientation.
        WeltatraGame.getInstance().init(activity);
        GameConfig config = GameConfig.getInstance();
        config.setAppId("1001");
        config.setAppKey("secret");
        config.setChannel("official");
        config.setUserId("u42");
        config.setRoleLevel("12");
    }

    @Test
    public void fullParamsCarryTheValuesAndTheirDigests() throws Exception {
        // Set before building, so androidid carries this value.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        Map<String, String> fields = fields(decrypt(RequestParams.buildFullParams()));
        assertEquals("u42", fields.get("user_id"));
        assertEquals("a1b2c3", fields.get("androidid"));
        assertEquals(Build.MODEL, fields.get("device_model"));
        // udid and sq come from stored ids, so they are read back through their own providers
        // rather than compared with fixed strings.
        assertEquals(UdidProvider.getUdid(activity), fields.get("udid"));
        assertEquals(RequestParams.getDeviceUuid(), fields.get("sq"));
        // With no network the full set sends net empty, while buildParams sends 0.
        assertEquals("", fields.get("net"));
        assertDigests("official", fields);
        // With the channel unset, both digests must still match when the channel is taken as "".
        GameConfig.getInstance().setChannel(null);
        assertDigests("", fields(decrypt(RequestParams.buildFullParams())));
    }

    @Test
    public void shortParamsCarryTheValuesAndTheirDigests() throws Exception {
        Map<String, String> fields = fields(decrypt(RequestParams.buildParams(activity)));
        assertEquals("1001", fields.get("app_id"));
        // p because startSdk set a portrait orientation before init.
        assertEquals("p", fields.get("orientation"));
        assertEquals(activity.getPackageName(), fields.get("packname"));
        assertEquals("0", fields.get("net"));
        assertDigests("official", fields);
        // With no channel configured, every channel field and the safety digest carry it as empty
        GameConfig.getInstance().setChannel(null);
        String query = decrypt(RequestParams.buildParams(activity));
        assertFalse(query.contains("channel=null"));
        assertDigests("", fields(query));
    }

    @Test
    public void netTellsWifiFromMobile() throws Exception {
        // setNetwork changes only the reported type name; Wi-Fi gives 1 in both sets and mobile
        // gives 2.
        setNetwork("WIFI");
        assertEquals("1", fields(decrypt(RequestParams.buildFullParams())).get("net"));
        assertEquals("1", fields(decrypt(RequestParams.buildParams(activity))).get("net"));
        setNetwork("MOBILE");
        assertEquals("2", fields(decrypt(RequestParams.buildParams(activity))).get("net"));
    }

    @Test
    public void roleParamsArePlainWithSha1safetyOnly() throws Exception {
        String query = RequestParams.buildRoleParams();
        // Role params are not encrypted and their order is fixed: a leading ampersand, then
        // role_level and channel.
        assertTrue(query.startsWith("&role_level=12&channel=official&"));
        Map<String, String> fields = fields(query);
        // 20 hex pairs joined by 19 colons, the fingerprint form from ActivityHelper.
        assertTrue(fields.get("SHA1").matches("([0-9A-F]{2}:){19}[0-9A-F]{2}"));
        // Only sha1safety is in this set: app id, fingerprint, timestamp, then app key.
        assertEquals(md5("1001" + fields.get("SHA1") + fields.get("timestamp") + "secret"), fields.get("sha1safety"));
        assertFalse(fields.containsKey("safety"));
    }

    @Test
    public void adParamsComeInOrderWithTheEncryptedSignSource() throws Exception {
        List<String> pairs = new ArrayList<>();
        String data = null;
        // data is blanked in the listing because its cipher text changes with each random IV, and
        // kept aside to decrypt.
        for (NameValuePair pair : RequestParams.buildAdParams("banner", 720, 1280)) {
            pairs.add(pair.getName() + "=" + (pair.getName().equals("data") ? "" : pair.getValue()));
            data = pair.getName().equals("data") ? pair.getValue() : data;
        }
        // The list keeps insertion order, so this checks both names and positions; width and
        // height come through as decimal text.
        assertEquals("[v=3, ad=banner, width=720, height=1280, data=, f=1]", pairs.toString());
        assertTrue(decrypt(data).startsWith("appid=1001&sid=" + RequestParams.getSid() + "&"));
        // Compared after decryption because two encryptions of the same text differ by their IVs.
        assertEquals(decrypt(RequestParams.buildSignSource()), decrypt(data));
    }

    @Test
    public void typeParamsHoldOnePair() {
        // The list's toString shows each pair as name=value.
        assertEquals("[type=login]", RequestParams.buildTypeParams("login").toString());
    }

    @Test
    public void deviceTypeIsTwoOnLargeScreens() {
        // Default qualifiers give 1; adding the large screen size makes the application Context
        // report 2.
        assertEquals("1", RequestParams.getDeviceTypeCode(activity));
        // The leading + adds to the current qualifiers rather than replacing them.
        RuntimeEnvironment.setQualifiers("+large");
        assertEquals("2", RequestParams.getDeviceTypeCode(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void orientationIsLandscapeForZeroAndSix() {
        assertEquals("p", RequestParams.getOrientation());
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // init must run again because getOrientation reads the value copied at init, not the
        // Activity.
        WeltatraGame.getInstance().init(activity);
        assertEquals("l", RequestParams.getOrientation());
        // SCREEN_ORIENTATION_LANDSCAPE is 0 and SENSOR_LANDSCAPE is 6; both map to l.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        WeltatraGame.getInstance().init(activity);
        assertEquals("l", RequestParams.getOrientation());
    }

    @Test
    public void deviceUuidIsStoredOnceAndSidFallsBackToIt() {
        // The first call creates the UUID and writes it to the files folder; the second must
        // return the same one.
        String uuid = RequestParams.getDeviceUuid();
        assertEquals(uuid, RequestParams.getDeviceUuid());
        // Reads the file directly and decodes it with StringCodec to prove the stored form.
        assertEquals(uuid, StringCodec.decode(FileStore.read(FileStore.getBaseDir() + "weltatra_ua_uuid_file_ul")));
        // With no ANDROID_ID set, getSid falls back to the stored UUID.
        assertEquals(uuid, RequestParams.getSid2());
        assertEquals(uuid, RequestParams.getSid());
        // Once an ANDROID_ID exists, getSid switches to its name-based UUID, as SessionIdHelper
        // derives it, while getSid2 keeps the stored one.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals(UUID.nameUUIDFromBytes("a1b2c3".getBytes(StandardCharsets.UTF_8)).toString(), RequestParams.getSid());
        assertEquals(uuid, RequestParams.getSid2());
        // 15 digits in all, starting with 35.
        assertTrue(RequestParams.buildPseudoDeviceId().matches("35[0-9]{13}"));
    }

    @Test
    public void firstBssidSeenIsKept() {
        // Nothing is cached before the first Wi-Fi read.
        assertEquals("", RequestParams.getCachedBssid());
        setBssid("a4:5e:60:d1:22:3f");
        assertEquals("a4:5e:60:d1:22:3f", RequestParams.getWifiBssid());
        setBssid("10:20:30:40:50:60");
        // getWifiBssid follows the change while the cache keeps the first value read.
        assertEquals("10:20:30:40:50:60", RequestParams.getWifiBssid());
        assertEquals("a4:5e:60:d1:22:3f", RequestParams.getCachedBssid());
    }

    @Test
    public void bootTimestampHasItsForm() {
        assertTrue(RequestParams.getBootTimestamp().matches("[0-9]{4}(-[0-9]{2}){5}"));
    }

    // A network as the device reports it, with its type name ("WIFI", "MOBILE"); null for none
    private void setNetwork(String typeName) {
        // ShadowNetworkInfo sets no type name, so it is written into the private field by
        // reflection; null leaves no active network.
        NetworkInfo info = typeName == null ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 0, 0, true, NetworkInfo.State.CONNECTED);
        if (info != null) {
            ReflectionHelpers.setField(info, "mTypeName", typeName);
        }
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    private void setBssid(String bssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID(bssid);
        // Replaces the connection info the WifiManager reports, so the next read sees the new
        // BSSID.
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    // safety and sha1safety are the MD5 digests of the values that the same set sends
    private static void assertDigests(String channel, Map<String, String> fields) throws Exception {
        // Both digests use the timestamp sent in the same set, so they are recomputed from it
        // rather than from the clock.
        String timestamp = fields.get("timestamp");
        assertEquals(md5("1001" + fields.get("SHA1") + timestamp + "secret"), fields.get("sha1safety"));
        // The channel is passed in rather than read from the fields, so a cleared channel is
        // checked as "".
        assertEquals(md5("1001" + channel + fields.get("mac") + fields.get("sid") + timestamp + "secret"), fields.get("safety"));
    }

    private static String md5(String text) throws Exception {
        // Computed here independently of DigestUtils, so a change there can't make the digests
        // agree by accident.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
    }

    private static String decrypt(String text) throws Exception {
        byte[] data = Base64.decode(text, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(CryptoUtils.TRANSFORMATION);
        // The first 16 bytes are the IV and the rest the cipher text, the layout
        // CryptoUtils.encrypt writes.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CryptoUtils.KEY, "AES"), new IvParameterSpec(data, 0, 16));
        return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
    }

    private static Map<String, String> fields(String query) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            // Skips pieces with no = and pieces with an empty name, such as the empty piece before
            // a leading &; a piece like net= still enters with an empty value.
            if (equals > 0) {
                fields.put(pair.substring(0, equals), pair.substring(equals + 1));
            }
        }
        return fields;
    }
}
