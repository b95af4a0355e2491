/*
 * Collects device, package and locale details once into a shared static header map, and attaches a
 * copy of that map to each request made through the static GET and POST helpers. init must run
 * first. It builds the blocking and asynchronous HTTP clients, fills the map, and starts a
 * background DNS lookup that adds one more header later. putHeader, setDeviceId and the stored
 * language preference can overwrite entries afterwards. Every read and write of the shared map
 * happens inside a static synchronized method, so they all share the class lock.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.belrevex.open.fastaccess.channel.application.OldProcessApplicationImpl;
import com.belrevex.open.fastaccess.channel.util.APNUtil;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpService;
import com.belrevex.open.fastaccess.channel.util.CacheUtil;
import com.belrevex.open.fastaccess.channel.util.CrashSightUtils;
import com.belrevex.open.fastaccess.channel.util.HttpUtil;
import com.belrevex.open.fastaccess.channel.util.Loadding;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.PreferencesUtils;
import com.belrevex.open.fastaccess.channel.util.Strings;
import com.belrevex.open.fastaccess.channel.util.SysUtil;

import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.Vector;

import org.OpenUDID.OpenUDID_manager;

/**
 * All members are static, so there is one header set and one pair of HTTP clients per process.
 */
public class AccessHttpService {

    private static final String DEFAULT_DEVICE_ID = "unknown";

    /**
     * Holds the headers shared by every request. Callers only ever get copies through getHeaders,
     * so per-request additions such as clientTime never reach this map.
     */
    private static Map<String, String> headers = new HashMap<String, String>();
    private static final String DOMAIN_ACCESS = "access.sdk.example";
    /**
     * Set at the start of init, before any work, so a second call returns at once even if the
     * first one threw partway.
     */
    private static Boolean isInit = false;

    private static HttpService httpService;
    private static AsyncHttpService asyncHttpService;
    /**
     * When positive, the request helpers send clientTime as the current time minus this offset.
     * While it is zero, no clientTime header is sent.
     */
    private static long differTime;

    public static synchronized void init(final Context context, BuildPackageInfo packageInfo, int connectTimeout, int readTimeout, int writeTimeout) {
        if (isInit)
            return;
        isInit = true;
        HttpUtil.createSSLSocketFactory(context);

        try {
            String channel = packageInfo.getChannelInfo().getChannel();
            // The flag header is only read for the "belrevex" channel.
            if (TextUtils.equals(channel, "belrevex")) {
                // Only the one channel value checked above reads the flag, and an empty flag adds
                // no header.
                String flag = OldProcessApplicationImpl.getFlagData(context);
                if (!TextUtils.isEmpty(flag)) {
                    LogUtil.i("flag:" + flag);
                    headers.put("flag", flag);
                }
            }

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            httpService = new HttpService(connectTimeout, readTimeout, writeTimeout);
            asyncHttpService = new AsyncHttpService(connectTimeout, readTimeout, writeTimeout);

            String androidId;
            try {
                // If reading the id throws, the literal "unknown" is used instead.
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                CrashSightUtils.report(context, e);
                androidId = DEFAULT_DEVICE_ID;
            }

            headers.put("androidId", androidId);

            // The udid comes from the cache file when one exists. Otherwise it comes from
            // OpenUDID, then from the android id, and that result is saved so later launches reuse
            // the same value.
            String udid = null;
            String udidCachePath = CacheUtil.getCachePath(context, "udid_file_");
            Vector<String> udidObj = CacheUtil.readCachObjArgs(udidCachePath);
            if (udidObj != null && udidObj.size() > 0) {
                udid = udidObj.get(0);
            } else {
                OpenUDID_manager.sync(context);
                if (OpenUDID_manager.isInitialized()) {
                    udid = OpenUDID_manager.getOpenUDID();
                }
                if (Strings.isNullOrEmpty(udid)) {
                    udid = androidId;
                }
                LogUtil.i("保存udid:" + udid);
                CacheUtil.saveCacheObj(udidCachePath, udid);
            }
            headers.put("udid", udid);

            // An android id beginning with seven zeros is replaced in the headers by the udid
            // chosen above.
            if (androidId.startsWith("0000000")) {
                headers.put("androidId", udid);
            }
            // The udid header is already set at this point, which matters because getDeviceId0
            // returns it for overseas packages.
            String imei = getDeviceId0((Activity) context, packageInfo);
            LogUtil.d("udid=" + udid + ",imei=" + imei);
            headers.put("imei", imei);
            headers.put("channel", packageInfo.getChannelInfo().getChannel());
            headers.put("developerUid", String.valueOf(packageInfo.getDeveloperUid()));
            headers.put("productId", String.valueOf(packageInfo.getProductId()));
            headers.put("channelId", String.valueOf(packageInfo.getChannelInfo().getId()));
            headers.put("os", "android");
            headers.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
            headers.put("model", Build.MODEL);
            headers.put("version", String.valueOf(packageInfo.getVersion()));
            headers.put("sdkVersion", FastSdk.getSdkVersion(context));

            headers.put("packageId", String.valueOf(packageInfo.getBuildPackageId()));
            String operator = tm.getNetworkOperatorName();
            if (!TextUtils.isEmpty(operator))
                headers.put("operator", URLEncoder.encode(Strings.fixValue(operator), "UTF-8"));
            // A new random UUID is made on each successful init, and init runs once, so this value
            // is fixed for the life of the process.
            headers.put("runtimeId", UUID.randomUUID().toString());
            headers.put("Accept-Language", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
            headers.put("isRoot", SysUtil.isRootSystem() + "");
            headers.put("isEmulator", SysUtil.isEmulatorBYLightSensor(context) + "");

            try {
                // The flag is true when the screen size bucket is LARGE or XLARGE.
                headers.put("isPad", ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) + "");
            } catch (Exception e) {
                e.printStackTrace();
                CrashSightUtils.report(context, e);
            }
            try {
                String netType = APNUtil.getNetworkType(context);
                headers.put("networkType", netType);
            } catch (Exception e) {
                CrashSightUtils.report(context, e);
                LogUtil.w("fastaccess", "APNUtil.getNetworkType失败," + e.getMessage());
            }

            // 时区
            try {
                TimeZone tz = TimeZone.getDefault(); // 当前时区
                // Uses the raw offset, so daylight saving is ignored. For a raw offset of 19800000
                // ms, 19800000/1000/60 = 330 minutes in integer division, and 330/60.0 = 5.5,
                // giving "+5.5". For minus five hours, -300/60.0 = -5.0, which strips to "-5".
                // Positive values get an explicit plus sign.
                double gmtHours = (double) (tz.getRawOffset() / 1000 / 60) / 60; // 比格林威治标准时间的差
                String value = new BigDecimal(String.valueOf(gmtHours)).stripTrailingZeros().toPlainString();
                if (gmtHours > 0)
                    value = "+" + value;
                headers.put("timeZoneGMT", value);
            } catch (Exception e) {
                CrashSightUtils.report(context, e);
                e.printStackTrace();
            }
            // 额外参数
            if (headers.get("extra") == null) {
                headers.put("extra", getExtra((Activity) context));
            } else {
                String extraBefore = headers.get("extra");
                String extraAfter = getExtra((Activity) context);
                headers.put("extra", extraBefore + "," + extraAfter);
            }
            //厂商
            String manufacturer = Build.BRAND;
            headers.put("brand", manufacturer);

            //发行包版本号
            headers.put("clientVersion", getVersionCode(context) + "");
            // The lookup runs on its own thread, so the dnsip header is missing until it finishes,
            // and it holds an empty string if resolution fails.
            setDnsIp();

            putLanguageHeader(context);
            setOaid(context);
        } catch (Exception e) {
            CrashSightUtils.report(context, e);
            LogUtil.e("fastaccess", "AccessHttpService初始化失败", e);
        }
    }


    private synchronized static void setDnsIp(String dnsIp) {
        headers.put("dnsip", dnsIp);
    }

    /**
     * The DNS lookup blocks, so it runs off the caller's thread. Android throws when network
     * access happens on the main thread.
     */
    private static void setDnsIp() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String dnsIp = getIpByDomain(DOMAIN_ACCESS);
                setDnsIp(dnsIp);
            }
        }).start();
    }

    /**
     * A stored hl_language preference overrides the locale-based Accept-Language. With no stored
     * preference, the header is left unchanged.
     */
    private static void putLanguageHeader(Context context) {
        String lang = PreferencesUtils.getString(context, "hl_language");
        if (!Strings.isNullOrEmpty(lang)) {
            putLanguageHeader(lang);
        }
    }


    private synchronized static void putLanguageHeader(String lang) {
        headers.put("Accept-Language", lang);
    }


    /**
     * Returns the resolved address text, or an empty string after logging any failure.
     */
    private static String getIpByDomain(String domain) {
        try {
            InetAddress iAdress = InetAddress.getByName(domain);
            return iAdress.getHostAddress();
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
        return "";
    }


    /**
     * Overseas packages return the current udid header. The two listed channels return the
     * telephony device id, or "unknown" if that call throws. Every other channel returns
     * "unknown".
     */
    public static String getDeviceId0(Activity activity, BuildPackageInfo packageInfo) {
        if (packageInfo.isOversea()) {
            return getUDID();
        }
        String channel = packageInfo.getChannelInfo().getChannel();
        if (TextUtils.equals(channel, "belrevex") || TextUtils.equals(channel, "belrevex_global")) {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                return tm.getDeviceId();
            } catch (Exception e) {
                return DEFAULT_DEVICE_ID;
            }
        }
        return DEFAULT_DEVICE_ID;
    }

    /**
     * Replaces only udid or imei headers that still hold "unknown", so values that are already
     * real are kept.
     */
    public synchronized static void setDeviceId(final Activity activity, final BuildPackageInfo packageInfo) {
        String deviceId = getDeviceId0(activity, packageInfo);
        if (DEFAULT_DEVICE_ID.equals(getUDID())) {
            headers.put("udid", deviceId);
        }
        if (DEFAULT_DEVICE_ID.equals(getIMEI())) {
            headers.put("imei", deviceId);
        }
    }


    /**
     * Builds "key:value" pairs joined by commas, for example "phone_ratio:...,phone_mem:...".
     * Commas and colons are stripped from each value first so they cannot break that format. Any
     * exception while gathering or encoding makes the whole result an empty string.
     */
    private static String getExtra(Activity context) {
        StringBuilder builder = new StringBuilder();
        try {
            /*
             *get phone info
             */
            String[] memInfos = SysUtil.getMemoryInfo(context);

            String[] keys = new String[]{
                    "phone_ratio",
                    "phone_mem",
                    "phone_avail_mem",
                    "phone_cpu",
                    "phone_maxdisk",
                    "phone_network"};
            String[] values = new String[]{
                    SysUtil.getRatio(context),
                    memInfos[0],
                    memInfos[1] == null ? "unknown" : memInfos[1],
                    SysUtil.getCpuInfo(),
                    SysUtil.getSDCardMemory(context, 0),
                    APNUtil.getNetwork(context)};

            for (int i = 0; i < keys.length; i++) {
                String key = keys[i];
                String value = values[i];
                value = removeSpecialChar(value);

                // every value except the screen ratio is URL-encoded
                if (!key.equals("phone_ratio")) {
                    value = URLEncoder.encode(value);
                }
                builder.append(key).append(":").append(value);
                if (i < keys.length - 1) {
                    builder.append(",");
                }
            }
        } catch (Exception e) {
            CrashSightUtils.report(context, e);
            e.printStackTrace();
            return "";
        }
        return builder.toString();
    }


    /**
     * Replaces ASCII and full-width commas and colons with spaces, so "a:b,c" becomes "a b c".
     * Null and empty input is returned as it is.
     */
    public static String removeSpecialChar(String value) {
        return !Strings.isNullOrEmpty(value) ? value.replace(",", " ").replace("，", " ").replace(":", " ").replace("：", " ") : value;
    }

    /**
     * Returns versionName, not versionCode, and returns "unknown" when the package cannot be
     * found.
     */
    public static String getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "unknown";
        }
    }

    /**
     * Adds packageName and the SHA-256 digest of the first signature to the caller's map and
     * returns that same map. If a step throws, the map keeps whatever entries were already added.
     */
    public static Map<String, String> setSignInfo(Context context, Map<String, String> headerMap) {
        String packageName = context.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            headerMap.put("packageName", packageName);
            String sha256 = getSignatureString(signatures[0], "SHA256");
            headerMap.put("sha256", sha256);
        } catch (Exception e) {
            CrashSightUtils.report(context, e);
            e.printStackTrace();
        }
        return headerMap;
    }

    /**
     * Each byte is ORed with 0x100 so Integer.toHexString always yields three digits, and the last
     * two are kept. For example, byte 0x0A becomes "10a", which becomes "0a". The result is
     * lowercase hex, or "error!" if the digest cannot be computed.
     */
    public static String getSignatureString(Signature sig, String algorithm) {
        byte[] signatureBytes = sig.toByteArray();
        MessageDigest mDigest;
        String fingerprint = "error!";
        try {
            mDigest = MessageDigest.getInstance(algorithm);
            if (mDigest != null) {
                byte[] digest = mDigest.digest(signatureBytes);

                StringBuilder sb = new StringBuilder();
                for (byte digestByte : digest) {
                    sb.append(Integer.toHexString((digestByte & 0xFF) | 0x100).substring(1, 3));
                }
                fingerprint = sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fingerprint;
    }

    private static void setOaid(final Context context) {
    }


    public synchronized static String getUDID() {
        return headers.get("udid");
    }

    public synchronized static String getIMEI() {
        return headers.get("imei");
    }

    /**
     * Returns a fresh copy, so callers can add per-request entries without changing the shared
     * headers.
     */
    public synchronized static Map<String, String> getHeaders() {
        return new HashMap<String, String>(headers);
    }

    /**
     * Relies on the client built by init, so init must run before any request helper is used.
     */
    public static String doGet(String url) {
        return httpService.doGet(url, addClientTime2Headers());
    }

    public static String doGet(HttpService hs, String url) {
        return hs.doGet(url, addClientTime2Headers());
    }

    public static void doAsynncGet(String url, Loadding loadding, AsyncHttpResponse httpResponse) {
        asyncHttpService.doGet(url, null, addClientTime2Headers(), loadding, httpResponse);
    }

    /**
     * Joins the parameters as "k1=v1&k2=v2" in the map's iteration order, without encoding keys or
     * values. An empty map gives an empty string.
     */
    public static void doAsynncGet(String url, Map<String, String> params, Loadding loadding, AsyncHttpResponse httpResponse) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() != 0) {
                sb.append("&");
            }
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
        }
        asyncHttpService.doGet(url, sb.toString(), addClientTime2Headers(), loadding, httpResponse);
    }

    public static String doGet(String url, Map<String, String> params) {
        return httpService.doGet(url, params, addClientTime2Headers());
    }

    public static String doGet(String url, Map<String, String> params, Map<String, String> header) {
        return httpService.doGet(url, params, merge(header));
    }

    /**
     * Changes the caller's map in place. Shared headers are copied in last, so they replace caller
     * entries that have the same key, such as channel. A null map is replaced by a new one.
     */
    private static Map<String, String> merge(Map<String, String> params) {
        Map<String, String> map = params;
        if (map == null)
            map = new HashMap<>();
        map.putAll(addClientTime2Headers());
        return map;
    }

    public static String doPost(String url, String content, Map<String, String> headers) {
        return httpService.doPost(url, content, merge(headers));
    }

    public static String doPost(String url, Map<String, String> params, Map<String, String> headers) {
        return httpService.doPost(url, params, merge(headers));
    }

    public static String doPost(String url, String content) {
        LogUtil.bi("请求地址：" + url);
        return httpService.doPost(url, content, addClientTime2Headers());
    }

    public static String doPost(String url, Map<String, String> params) {
        return httpService.doPost(url, params, addClientTime2Headers());
    }

    /**
     * With differTime = 5000 and a current time of 1000000 ms, clientTime is 995000.
     */
    private static Map<String, String> addClientTime2Headers() {
        Map<String, String> map = AccessHttpService.getHeaders();
        if (differTime > 0)
            map.put("clientTime", (System.currentTimeMillis() - differTime) + "");

        return map;
    }

    /**
     * Empty keys or values are ignored, so this method can add or replace entries but never clear
     * one.
     */
    public synchronized static void putHeader(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            headers.put(key, value);
        }
    }

    /**
     * Returns null for an empty key, and for any key that was never set.
     */
    public synchronized static String getData(String key) {
        if (Strings.isNullOrEmpty(key)) {
            return null;
        }
        return headers.get(key);
    }
}
