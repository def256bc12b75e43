/*
 * Assembles the query strings and name-value lists that the SDK attaches to its requests, mixing
 * GameConfig settings, device identifiers, build properties, network state and a timestamp in Unix
 * seconds. buildFullParams, buildParams and buildRoleParams each join key=value pairs with "&".
 * The first two pass the whole string to CryptoUtils.encrypt, while buildRoleParams returns plain
 * text that starts with "&". Several fields are checksums: sha1safety and safety feed the app id,
 * app key, timestamp and other values into DigestUtils.digest, using the same timestamp that is
 * sent. Device identity falls back from getSid to getSid2, getDeviceUuid and a pseudo id, and two
 * files under FileStore.getBaseDir keep a generated UUID and the first BSSID seen.
 */
package com.weltatra.android.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;

import com.weltatra.android.sdk.WeltatraGame;
import com.weltatra.android.sdk.core.GameConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams {
    private static final String TAG = RequestParams.class.getSimpleName();
    /**
     * Last encrypted string produced by buildFullParams, replaced on each call; nothing in this
     * class reads it back.
     */
    private static String cachedParams = null;

    public static String buildFullParams() {
        // getActiveNetworkInfo may return null when no network is active, and the net field then
        // stays empty, whereas buildParams sends "0" in the same case. A Wi-Fi type name gives "1"
        // and any other type gives "2".
        NetworkInfo networkInfo = ((ConnectivityManager) ActivityHelper.getGlobalApplicationContext().getSystemService("connectivity")).getActiveNetworkInfo();
        // Read once so that the timestamp field, sha1safety and safety all use the same seconds
        // value; separate reads could straddle a second boundary and make the checksums disagree
        // with the timestamp that is sent.
        String timestamp = getCurrentTimestamp();
        // Also reused inside the safety digest, so the mac field and the checksum come from a
        // single read.
        String mac = DeviceInfo.getMac();
        SettingsStore settingsStore = SettingsStore.getInstance();
        // The MDID setting is appended as-is rather than as one key=value pair, so its stored
        // value (default "oaid=&vaid=&aaid=") brings its own keys. Optional GameConfig values
        // become empty strings when ValueUtils.isNull reports them, so those keys stay present.
        // sha1safety digests appId + certificate SHA1 + timestamp + appKey, concatenated without
        // separators. safety digests appId + channel (or empty) + mac + sid + timestamp + appKey.
        // The app key appears only inside these digests. sd digests the boot time from
        // getBootTimestamp.
        cachedParams = CryptoUtils.encrypt(new StringBuilder().append("sid=").append(getSid()).append("&").append("sid2=").append(getSid2()).append("&").append(settingsStore.getString("NNGAME_MIIT_MDID", "oaid=&vaid=&aaid=")).append("&").append("localsid=").append(SessionIdHelper.getLocalSid()).append("&").append("dt=").append("50").append("&").append("mtype=").append(Build.MANUFACTURER).append("&").append("lang=").append(LocaleProvider.getLanguage()).append("&").append("net=").append(networkInfo != null ? "wifi".equalsIgnoreCase(networkInfo.getTypeName()) ? "1" : "2" : "").append("&").append("mac=").append(mac).append("&").append("imei=").append(DeviceInfo.getImei()).append("&").append("androidid=").append(DeviceInfo.getAndroidId()).append("&").append("osver=").append(Build.VERSION.RELEASE).append("&").append("sdk_ver=").append("5.0.0.3").append("&").append("adtid=").append("").append("&").append("token=").append("").append("&").append("openid=").append("").append("&").append("device_model=").append(Build.MODEL).append("&").append("device_type=").append(getDeviceTypeCode(ActivityHelper.getGlobalApplicationContext())).append("&").append("app_id=").append(GameConfig.getInstance().getAppId()).append("&").append("pt=").append("11").append("&").append("channel=").append(ValueUtils.isNull(GameConfig.getInstance().getChannel()) ? "" : GameConfig.getInstance().getChannel()).append("&").append("ver=").append(ActivityHelper.getCurrentVersionName()).append("&").append("uno=").append("").append("&").append("user_id=").append(ValueUtils.isNull(GameConfig.getInstance().getUserId()) ? "" : GameConfig.getInstance().getUserId()).append("&").append("loginkey=").append(ValueUtils.isNull(GameConfig.getInstance().getLoginKey()) ? "" : GameConfig.getInstance().getLoginKey()).append("&").append("nickname=").append(ValueUtils.isNull(GameConfig.getInstance().getNickname()) ? "" : GameConfig.getInstance().getNickname()).append("&").append("login_name=").append(ValueUtils.isNull(GameConfig.getInstance().getLoginName()) ? "" : GameConfig.getInstance().getLoginName()).append("&").append("mobile=").append(ValueUtils.isNull(GameConfig.getInstance().getMobile()) ? "" : GameConfig.getInstance().getMobile()).append("&").append("mode=").append(ValueUtils.isNull(GameConfig.getInstance().getMode()) ? "" : GameConfig.getInstance().getMode()).append("&").append("isbbsbind=").append("").append("&").append("usertoken=").append(ValueUtils.isNull(GameConfig.getInstance().getUserToken()) ? "" : GameConfig.getInstance().getUserToken()).append("&").append("sd=").append(DigestUtils.digest(getBootTimestamp())).append("&").append("sq=").append(getDeviceUuid()).append("&").append("udid=").append(UdidProvider.getUdid(ActivityHelper.getGlobalApplicationContext())).append("&").append("bssid=").append(getWifiBssid()).append("&").append("lbssid=").append(getCachedBssid()).append("&").append("role_id=").append(ValueUtils.isNull(GameConfig.getInstance().getRoleId()) ? "" : GameConfig.getInstance().getRoleId()).append("&").append("role_name=").append(ValueUtils.isNull(GameConfig.getInstance().getRoleName()) ? "" : GameConfig.getInstance().getRoleName()).append("&").append("role_level=").append(ValueUtils.isNull(GameConfig.getInstance().getRoleLevel()) ? "" : GameConfig.getInstance().getRoleLevel()).append("&").append("area_server_id=").append(ValueUtils.isNull(GameConfig.getInstance().getAreaServerId()) ? "" : GameConfig.getInstance().getAreaServerId()).append("&").append("area_server_name=").append(ValueUtils.isNull(GameConfig.getInstance().getAreaServerName()) ? "" : GameConfig.getInstance().getAreaServerName()).append("&").append("company=").append(GameConfig.getInstance().getCompany()).append("&").append("system=").append("Android").append("&").append("isemulator=").append(ActivityHelper.isEmulator()).append("&").append("orientation=").append(getOrientation()).append("&").append("timestamp=").append(timestamp).append("&").append("packname=").append(GameConfig.getInstance().getPackageName()).append("&").append("SHA1=").append(ActivityHelper.getCertificateSHA1Fingerprint()).append("&").append("sha1safety=").append(DigestUtils.digest(GameConfig.getInstance().getAppId() + ActivityHelper.getCertificateSHA1Fingerprint() + timestamp + GameConfig.getInstance().getAppKey())).append("&").append("safety=").append(DigestUtils.digest(GameConfig.getInstance().getAppId() + (ValueUtils.isNull(GameConfig.getInstance().getChannel()) ? "" : GameConfig.getInstance().getChannel()) + mac + getSid() + timestamp + GameConfig.getInstance().getAppKey())).toString());
        return cachedParams;
    }

    /**
     * Builds a shorter encrypted string than buildFullParams, using the given context for
     * connectivity, device type and UDID instead of the global application context. Its keys
     * differ: it sends os_ver instead of osver and net=0 with no active network, and it checks the
     * optional role and server values with ValueUtils.isNotEmpty.
     */
    public static String buildParams(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        String timestamp = getCurrentTimestamp();
        String mac = DeviceInfo.getMac();
        SettingsStore settingsStore = SettingsStore.getInstance();
        // sha1safety and safety are computed exactly as in buildFullParams, so any change to
        // either formula should be made in both methods.
        return CryptoUtils.encrypt(new StringBuilder().append("app_id=").append(GameConfig.getInstance().getAppId()).append("&").append("channel=").append(ValueUtils.isNull(GameConfig.getInstance().getChannel()) ? "" : GameConfig.getInstance().getChannel()).append("&").append("mac=").append(mac).append("&").append("imei=").append(DeviceInfo.getImei()).append("&").append("androidid=").append(DeviceInfo.getAndroidId()).append("&").append("sid=").append(getSid()).append("&").append("sid2=").append(getSid2()).append("&").append(settingsStore.getString("NNGAME_MIIT_MDID", "oaid=&vaid=&aaid=")).append("&").append("sdk_ver=").append("5.0.0.3").append("&").append("os_ver=").append(Build.VERSION.RELEASE).append("&").append("device_model=").append(Build.MODEL).append("&").append("device_type=").append(getDeviceTypeCode(context)).append("&").append("lang=").append(LocaleProvider.getLanguage()).append("&").append("udid=").append(UdidProvider.getUdid(context)).append("&").append("channel=").append(ValueUtils.isNull(GameConfig.getInstance().getChannel()) ? "" : GameConfig.getInstance().getChannel()).append("&").append("net=").append(networkInfo != null ? "wifi".equalsIgnoreCase(networkInfo.getTypeName()) ? "1" : "2" : "0").append("&").append("area_server_id=").append(ValueUtils.isNotEmpty(GameConfig.getInstance().getAreaServerId()) ? GameConfig.getInstance().getAreaServerId() : "").append("&").append("area_server_name=").append(ValueUtils.isNotEmpty(GameConfig.getInstance().getAreaServerName()) ? GameConfig.getInstance().getAreaServerName() : "").append("&").append("user_id=").append(ValueUtils.isNotEmpty(GameConfig.getInstance().getUserId()) ? GameConfig.getInstance().getUserId() : "").append("&").append("role_id=").append(ValueUtils.isNotEmpty(GameConfig.getInstance().getRoleId()) ? GameConfig.getInstance().getRoleId() : "").append("&").append("role_name=").append(ValueUtils.isNotEmpty(GameConfig.getInstance().getRoleName()) ? GameConfig.getInstance().getRoleName() : "").append("&").append("role_level=").append(ValueUtils.isNotEmpty(GameConfig.getInstance().getRoleLevel()) ? GameConfig.getInstance().getRoleLevel() : "").append("&").append("isemulator=").append(ActivityHelper.isEmulator()).append("&").append("orientation=").append(getOrientation()).append("&").append("timestamp=").append(timestamp).append("&").append("packname=").append(GameConfig.getInstance().getPackageName()).append("&").append("SHA1=").append(ActivityHelper.getCertificateSHA1Fingerprint()).append("&").append("sha1safety=").append(DigestUtils.digest(GameConfig.getInstance().getAppId() + ActivityHelper.getCertificateSHA1Fingerprint() + timestamp + GameConfig.getInstance().getAppKey())).append("&").append("safety=").append(DigestUtils.digest(GameConfig.getInstance().getAppId() + (ValueUtils.isNull(GameConfig.getInstance().getChannel()) ? "" : GameConfig.getInstance().getChannel()) + mac + getSid() + timestamp + GameConfig.getInstance().getAppKey())).toString());
    }

    /**
     * Returns a new mutable list holding a single "type" pair, so callers may append further
     * pairs.
     */
    public static ArrayList<NameValuePair> buildTypeParams(String type) {
        ArrayList<NameValuePair> arrayList = new ArrayList<>();
        arrayList.add(new BasicNameValuePair("type", type));
        return arrayList;
    }

    /**
     * Builds the form fields for an ad request: fixed v and f values, the ad id, the dimensions as
     * decimal strings (a width of 320 becomes "320"), and data, which carries the encrypted string
     * from buildSignSource.
     */
    public static ArrayList<NameValuePair> buildAdParams(String adId, int width, int height) {
        ArrayList list = new ArrayList();
        list.add(new BasicNameValuePair("v", "3"));
        list.add(new BasicNameValuePair("ad", adId));
        list.add(new BasicNameValuePair("width", width + ""));
        list.add(new BasicNameValuePair("height", height + ""));
        list.add(new BasicNameValuePair("data", buildSignSource()));
        list.add(new BasicNameValuePair("f", "1"));
        return list;
    }

    /**
     * Unlike the other builders, returns its string unencrypted and starting with "&", so it can
     * follow existing parameters. It carries sha1safety but no safety field, and it reads the
     * timestamp once so the timestamp field and sha1safety agree.
     */
    public static String buildRoleParams() {
        String timestamp = getCurrentTimestamp();
        return new StringBuilder().append("&").append("role_level=").append(ValueUtils.isNull(GameConfig.getInstance().getRoleLevel()) ? "" : GameConfig.getInstance().getRoleLevel()).append("&").append("channel=").append(ValueUtils.isNull(GameConfig.getInstance().getChannel()) ? "" : GameConfig.getInstance().getChannel()).append("&").append("sid=").append(getSid()).append("&").append("sid2=").append(getSid2()).append("&").append(SettingsStore.getInstance().getString("NNGAME_MIIT_MDID", "oaid=&vaid=&aaid=")).append("&").append("mtype=").append(Build.MANUFACTURER).append("&").append("lang=").append(LocaleProvider.getLanguage()).append("&").append("mac=").append(DeviceInfo.getMac()).append("&").append("imei=").append(DeviceInfo.getImei()).append("&").append("androidid=").append(DeviceInfo.getAndroidId()).append("&").append("osver=").append(Build.VERSION.RELEASE).append("&").append("sdk_ver=").append("5.0.0.3").append("&").append("ver=").append(ActivityHelper.getCurrentVersionName()).append("&").append("orientation=").append(getOrientation()).append("&").append("loginkey=").append(ValueUtils.isNull(GameConfig.getInstance().getLoginKey()) ? "" : GameConfig.getInstance().getLoginKey()).append("&").append("timestamp=").append(timestamp).append("&").append("isemulator=").append(ActivityHelper.isEmulator()).append("&").append("packname=").append(GameConfig.getInstance().getPackageName()).append("&").append("SHA1=").append(ActivityHelper.getCertificateSHA1Fingerprint()).append("&").append("sha1safety=").append(DigestUtils.digest(GameConfig.getInstance().getAppId() + ActivityHelper.getCertificateSHA1Fingerprint() + timestamp + GameConfig.getInstance().getAppKey())).append("&").append("system=").append("Android").toString();
    }

    /**
     * Returns "2" when isLargeScreen reports a large or extra-large layout and "1" otherwise.
     */
    public static String getDeviceTypeCode(Context context) {
        return isLargeScreen(context) ? "2" : "1";
    }

    // "l" (landscape) for orientation 0 or 6, otherwise "p" (portrait)
    public static String getOrientation() {
        boolean portrait = WeltatraGame.getScreen_orientation() != 0;
        if (portrait) {
            if (6 == WeltatraGame.getScreen_orientation()) {
                portrait = false;
            }
        }
        return portrait ? "p" : "l";
    }

    public static boolean isLargeScreen(Context context) {
        // Masks Configuration.screenLayout with the size mask (0xf) and compares the size class
        // against SCREENLAYOUT_SIZE_LARGE (3). Large (3) and xlarge (4) pass, while small (1) and
        // normal (2) do not.
        return (context.getResources().getConfiguration().screenLayout & 0xf) >= 3;
    }

    public static String buildSignSource() {
        // Uses its own key names (appid, os, appver, lan) and encrypts the result. The language
        // comes from Locale.getDefault here rather than from LocaleProvider, and crc is a fixed
        // literal.
        return CryptoUtils.encrypt("appid=" + GameConfig.getInstance().getAppId() + "&sid=" + getSid() + "&mac=" + DeviceInfo.getMac() + "&imei=" + DeviceInfo.getImei() + "&androidid=" + DeviceInfo.getAndroidId() + "&mtype=" + Build.MANUFACTURER + "&os=" + Build.VERSION.RELEASE + "&appver=" + ActivityHelper.getCurrentVersionName() + "&lan=" + Locale.getDefault().getLanguage() + "&crc=1234");
    }

    /**
     * Asks a new SessionIdHelper for a device id on each call. If that id is null or empty the
     * result comes from getSid2, so an empty or null sid arises only when every fallback there
     * yields one.
     */
    public static String getSid() {
        SessionIdHelper sessionIdHelper = new SessionIdHelper(ActivityHelper.getGlobalApplicationContext());
        String sid = sessionIdHelper.getDeviceId();
        return (!ValueUtils.isNull(sid) && !ValueUtils.isEmpty(sid)) ? sid : getSid2();
    }

    public static String getSid2() {
        // Because str starts empty, the first check always passes and getDeviceUuid is asked
        // first. The pseudo id is used only when that returns an empty string, and the serial
        // number only when the pseudo id is empty too.
        String str = "";
        if (ValueUtils.isEmpty(str)) {
            str = getDeviceUuid();
        }
        if (ValueUtils.isEmpty(str)) {
            str = buildPseudoDeviceId();
        }
        return ValueUtils.isEmpty(str) ? getSerialNumber() : str;
    }

    public static String getSerialNumber() {
        String str = null;
        try {
            // android.os.SystemProperties is not in the public SDK, so it is reached through
            // reflection; the Class object passed to invoke is ignored because get is static.
            Class<?> cls = Class.forName("android.os.SystemProperties");
            str = (String) cls.getMethod("get", new Class[]{String.class}).invoke(cls, new Object[]{"ro.serialno"});
        } catch (Exception e) {
        }
        return str;
    }

    public static String buildPseudoDeviceId() {
        // Produces "35" followed by thirteen digits, each the length of one Build field modulo 10.
        // For example, a BRAND of six characters contributes 6 and a MODEL of twelve characters
        // contributes 2. The result is the same for a given build but need not differ between
        // devices with similar properties.
        return "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);
    }

    public static String getBootTimestamp() {
        // Subtracting the time since boot (elapsedRealtime, which counts deep sleep) from the wall
        // clock gives the boot moment. For example, 10:00:00 now minus 3,600,000 ms gives
        // 09:00:00. Formatting uses the default time zone and drops milliseconds, and changing the
        // wall clock shifts the result.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        Date date = new Date(System.currentTimeMillis() - elapsedRealtime);
        return new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(date);
    }

    // Returns the current BSSID and stores it once if no BSSID was stored yet
    public static String getWifiBssid() {
        // getBSSID may be null when not connected; whatever it returns is both stored, when
        // nothing is stored yet, and returned.
        String bssid = ((WifiManager) ActivityHelper.getGlobalApplicationContext().getSystemService("wifi")).getConnectionInfo().getBSSID();
        try {
            // Writes only when the stored value decodes to empty, so the file keeps the first
            // BSSID recorded and getCachedBssid can report it next to the current one. Read or
            // write failures are printed and ignored, and the current BSSID is still returned.
            if (ValueUtils.isEmpty(StringCodec.decode(FileStore.read(FileStore.getBaseDir().concat("weltatra_ua_file_ul"))))) {
                FileStore.write(StringCodec.encode(bssid), FileStore.getBaseDir(), "weltatra_ua_file_ul");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bssid;
    }

    public static String getCachedBssid() {
        // Reads the file that getWifiBssid writes; any value that ValueUtils.hasValue rejects
        // comes back as an empty string.
        String bssid = StringCodec.decode(FileStore.read(FileStore.getBaseDir().concat("weltatra_ua_file_ul")));
        return !ValueUtils.hasValue(bssid) ? "" : bssid;
    }

    // Reads the stored UUID, generating and storing a new one if none exists
    public static String getDeviceUuid() {
        // The read sits outside the try, so an exception thrown while reading is not caught here;
        // only a failure while generating or writing falls back to the stored value.
        String stored = StringCodec.decode(FileStore.read(FileStore.getBaseDir().concat("weltatra_ua_uuid_file_ul")));
        String uuid;
        try {
            if (ValueUtils.isEmpty(stored)) {
                uuid = UUID.randomUUID().toString();
                FileStore.write(StringCodec.encode(uuid), FileStore.getBaseDir(), "weltatra_ua_uuid_file_ul");
            } else {
                uuid = stored;
            }
        } catch (Exception e) {
            e.printStackTrace();
            uuid = stored;
        }
        // A value rejected by ValueUtils.hasValue becomes an empty string, which lets getSid2 move
        // on to buildPseudoDeviceId.
        return !ValueUtils.hasValue(uuid) ? "" : uuid;
    }

    private static String getCurrentTimestamp() {
        // Whole seconds since the Unix epoch as a decimal string; integer division drops the
        // milliseconds, so 1700000000123 ms becomes "1700000000".
        return (System.currentTimeMillis() / 1000) + "";
    }
}
