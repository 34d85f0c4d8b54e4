/*
 * Holds the helpers behind the launch flow: building and fetching the server config URL,
 * inspecting the installed client by a fixed package name, and gathering device and app details
 * for analytics events. buildStatsParams derives a lasting device identifier. It prefers a stored
 * value, then a MAC address, then ANDROID_ID, then a random number, and it stores whichever it
 * picks so later calls reuse it. reportEvent adds a screen label to such a map and passes it to
 * EgameAgent. isSignedAsClient compares a downloaded APK's package and signatures with those of
 * the installed client.
 */
package cn.egame.terminal.sdk.tv.launch;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import cn.egame.terminal.sdk.log.EgameAgent;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class SdkUtils {
    /**
     * Sent as launch_sdk_version in every stats map.
     */
    private static final int SDK_VERSION = 211;
    private static String CLIENT_PACKAGE = "com.branovex.tv";
    private static String LAUNCH_MODE_LABEL = "启动界面";
    SdkUtils instance;

    public SdkUtils() {
    }

    private SdkUtils(SdkUtils other) {
    }

    /**
     * Example: version 30 and fee version 0 append
     * /api/v2/tv/sdk/down.json?local_version=30&feeInfo_version=0 to baseUrl.
     */
    public static String buildConfigUrl(String baseUrl, int clientVersionCode, int feeVersionCode) {
        String url = baseUrl + "/api/v2/tv/sdk/down.json?local_version=" + clientVersionCode
                + "&feeInfo_version=" + feeVersionCode;
        Logger.logInfo("getClientConfigUrl:" + url);
        return url;
    }

    /**
     * The same timeout applies to connecting and to each socket read. The body is returned only
     * for status 200, any other status gives null, and IOExceptions propagate to the caller.
     */
    public static String fetchText(String url, List<Header> headers, int timeoutMs) throws IOException {
        HttpClient client = new DefaultHttpClient();
        client.getParams().setIntParameter("http.connection.timeout", timeoutMs);
        client.getParams().setIntParameter("http.socket.timeout", timeoutMs);
        HttpGet get = new HttpGet(url);
        if (headers != null) {
            get.setHeaders(headers.toArray(new Header[headers.size()]));
        }
        try {
            HttpResponse response = client.execute(get);
            if (response.getStatusLine().getStatusCode() == 200) {
                return EntityUtils.toString(response.getEntity());
            }
            return null;
        } finally {
            // A fresh client is built for each call. Shutting its connection manager down in
            // finally releases the connection whether execute returned 200, returned another
            // status, or threw.
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * A stored UDID wins. Only when none is stored are the fallbacks tried, and the result is
     * committed synchronously, so the identifier stays the same across calls and launches.
     */
    public static HashMap<String, String> buildStatsParams(Context context) {
        HashMap<String, String> params = new HashMap<String, String>();
        int gv = 0;
        SharedPreferences prefs = context.getSharedPreferences("OpenUDID", Context.MODE_PRIVATE);
        String res = prefs.getString("UDID", "");
        if (TextUtils.isEmpty(res)) {
            res = readMacAddress(context);
            if (TextUtils.isEmpty(res)) {
                res = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // An ANDROID_ID shorter than 15 characters is treated as unusable. The random
                // fallback is a 64-bit value in hex, up to 16 digits, fewer when it has leading
                // zeros.
                if ((TextUtils.isEmpty(res)) || (res.length() < 15)) {
                    res = new BigInteger(64, new SecureRandom()).toString(16);
                }
            }
            prefs.edit().putString("UDID", res).commit();
        }
        Logger.logDebug("UUIDUtils mac address", res);
        params.put("mac_addr", res);
        params.put("package_name", getAppPackageName(context));
        params.put("model_name", Build.MODEL);
        // Read from the activity's static field, so it reflects whatever value was set before this
        // call.
        params.put("channel_game", EgameTvLaunchActivity.channelId);
        try {
            PackageManager packageManager = context.getPackageManager();
            // Uses the host app's own version code; any failure reports 0 rather than aborting the
            // stats map.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getApplicationInfo().packageName, 0);
            gv = packageInfo.versionCode;
        } catch (Exception e) {
            gv = 0;
        }
        params.put("game_version", gv + "");
        params.put("launch_sdk_version", SDK_VERSION + "");
        return params;
    }


    /**
     * Modifies the caller's map in place, adding event_from before handing the map to EgameAgent.
     */
    public static void reportEvent(Context context, String eventName, HashMap<String, String> params, String from) {
        params.put("event_from", from);
        EgameAgent.onEvent(context, eventName, params);
    }

    /**
     * 下载的安装包是否为客户端，且与已安装的客户端签名相同
     */
    public static boolean isSignedAsClient(Context ctx, File apk) {
        // Returns true only when the archive parses, its package equals CLIENT_PACKAGE, and its
        // signature array equals the installed client's element by element, in order. If the
        // client is not installed, the lookup throws and the result is false.
        try {
            PackageManager packageManager = ctx.getPackageManager();
            PackageInfo archive = packageManager.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
            PackageInfo client = packageManager.getPackageInfo(CLIENT_PACKAGE, PackageManager.GET_SIGNATURES);
            return archive != null && CLIENT_PACKAGE.equals(archive.packageName)
                    && archive.signatures != null && Arrays.equals(archive.signatures, client.signatures);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * 0 means the client is not installed, and ClientLaunchTask compares this value against the
     * server's new_version.
     */
    public static int getClientVersionCode(Context ctx) {
        try {
            PackageManager packageManager = ctx.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(CLIENT_PACKAGE, 0);
            if (packageInfo == null) {
                return 0;
            }
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return 0;
    }

    /**
     * Returns an empty string when the client is not installed.
     */
    public static String getClientVersionName(Context ctx) {
        try {
            PackageManager packageManager = ctx.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(CLIENT_PACKAGE, 0);
            if (packageInfo == null) {
                return "";
            }
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "";
    }

    private static String getAppPackageName(Context context) {
        try {
            return context.getPackageName();
        } catch (Exception e) {
        }
        return "";
    }


    /**
     * Uses the same identifier logic as buildStatsParams and shares the stored UDID, so both give
     * the same value once one is saved.
     */
    private static String getUdid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("OpenUDID", Context.MODE_PRIVATE);
        String res = prefs.getString("UDID", "");
        if (TextUtils.isEmpty(res)) {
            res = readMacAddress(context);
            if (TextUtils.isEmpty(res)) {
                res = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if ((TextUtils.isEmpty(res)) || (res.length() < 15)) {
                    res = new BigInteger(64, new SecureRandom()).toString(16);
                }
            }
            prefs.edit().putString("UDID", res).commit();
        }
        Logger.logDebug("UUIDUtils mac address", res);
        return res;
    }

    // Reads the wired MAC address, falling back to the Wi-Fi one; colons are stripped
    private static String readMacAddress(Context context) {
        String macAddress = null;
        try {
            // eth0's sysfs file holds the wired address. Any read failure, such as on a device
            // without that interface, falls back to the Wi-Fi address.
            RandomAccessFile r = new RandomAccessFile(new File("/sys/class/net/eth0/address"), "r");
            macAddress = r.readLine();
            r.close();
        } catch (Exception e) {
            Logger.logError("UUID", e.getLocalizedMessage());
            macAddress = getWifiMacAddress(context);
        }
        // Example: a 17-character colon-separated address becomes 12 hex digits and then gets the
        // eth prefix, even when it came from Wi-Fi. Other lengths are returned without the prefix.
        if (!TextUtils.isEmpty(macAddress)) {
            macAddress = macAddress.replace(":", "");
            if (macAddress.length() == 12) {
                macAddress = "eth" + macAddress;
            }
        }
        return macAddress;
    }

    /**
     * Any exception, including a missing Wi-Fi service, gives an empty string; whatever
     * getMacAddress returns is passed back as is.
     */
    private static String getWifiMacAddress(Context ctx) {
        String macAddress = "";
        try {
            WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
        } catch (Exception e) {
            Logger.logError("UUID", e.getLocalizedMessage());
            macAddress = "";
        }
        return macAddress;
    }

}
