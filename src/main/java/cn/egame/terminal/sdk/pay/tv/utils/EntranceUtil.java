/*
 * Static helpers for the TV pay SDK: channel ID lookup, proxy URL rewriting, HTTP GET fetching,
 * config URL building, event reporting, checks for classes and installed packages, and loading the
 * encrypted fee-info asset. The two mode flags are set through `setZhejiangMode` and
 * `setAnhuiMode` and are read by `rewriteProxyUrl`, so they must be set before any request they
 * should affect. `loadFeeInfo` fills the `PayImpl` singleton, including its `packageNames` list,
 * which `checkPackageName` later reads. Because of this, fee info has to be loaded before package
 * names are checked.
 */
package cn.egame.terminal.sdk.pay.tv.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.egame.terminal.sdk.log.EgameAgent;
import cn.egame.terminal.sdk.pay.tv.entrance.FeeInfoCipher;
import cn.egame.terminal.sdk.pay.tv.entrance.PayImpl;
import cn.egame.terminal.sdk.pay.tv.model.FeeInfo;
import cn.egame.terminal.sdk.pay.tv.model.FeePoint;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public final class EntranceUtil {

    /**
     * No shown code clears these flags. Zhejiang mode is checked first, so it wins if both are
     * set.
     */
    private static boolean isZhejiangMode = false;
    private static boolean isAnhuiMode = false;
    public static String channelId = "";

    /**
     * Reads the first four bytes as a big-endian int and ignores the rest. For example, {0,0,1,0}
     * gives 256. With fewer than four bytes, `readInt` throws and the method returns 0.
     */
    public static int readIntFromBytes(byte[] bt) {
        ByteArrayInputStream bai = new ByteArrayInputStream(bt);
        DataInputStream dis = new DataInputStream(bai);
        try {
            return dis.readInt();
        } catch (IOException e) {
            Logger.erro(e);
        }
        return 0;
    }

    /**
     * 获取channelId.
     */
    public static String getChannelId(Context context) {
        String cid = "";
        // The target is a static method, so `invoke` gets a null receiver. Any failure goes to the
        // manifest meta-data fallback, including a missing class or method or a failed cast.
        try {
            Class<?> cls = Class.forName("com.branovex.tv.iptvpay.EgameFeeWrapper");
            Method method = cls.getDeclaredMethod("getChannel",
                    new Class[]{Context.class});
            method.setAccessible(true);
            cid = (String) method.invoke(null, context);
            Logger.lazy("#channelId yy= " + cid);
        } catch (Exception e) {
            Logger.lazy("get channelid from meta");
            try {

                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    // Android may parse numeric meta-data values as numbers, so the value is
                    // turned into a string rather than cast.
                    Object channelIdobj = appInfo.metaData.get("egame_channel_id");
                    if (channelIdobj != null) {
                        cid = String.valueOf(channelIdobj);

                        // For example, "cid_1234" becomes "1234". Note that `replace` removes
                        // every occurrence of "cid_", not only the prefix.
                        if (cid.startsWith("cid_")) {
                            Logger.lazy("replace");
                            cid = cid.replace("cid_", "");
                        }
                    }
                }
            } catch (Exception e1) {
                Logger.erro(e1);
            }

        }
        Logger.lazy("#channelId = " + cid);
        return cid;
    }

    /**
     * rewriteProxyUrl.
     *
     * @param url     请求的链接
     */
    public static String rewriteProxyUrl(Context context, String url) {
        // A null or empty URL yields an empty string rather than null.
        if (!TextUtils.isEmpty(url)) {
            if (isZhejiangMode) {
                Logger.lazy("#zhejiang handle url");
                if (url.startsWith("http://open.pay-service.example")) {
                    // All three Zhejiang branches read the same preference key, so one stored
                    // value replaces all three hosts. Only the defaults differ, by scheme and
                    // port.
                    return url.replace("http://open.pay-service.example", PreferenceManager.getDefaultSharedPreferences(context).
                            getString("anhui_proxy_ip", "http://203.0.113.10:1880"));
                } else if (url.startsWith("http://cdn.pay-service.example")) {
                    return url.replace("http://cdn.pay-service.example", PreferenceManager.getDefaultSharedPreferences(context).
                            getString("anhui_proxy_ip", "http://203.0.113.10:1700"));
                } else if (url.startsWith("https://open.pay-service.example")) {
                    return url.replace("https://open.pay-service.example", PreferenceManager.getDefaultSharedPreferences(context).
                            getString("anhui_proxy_ip", "https://203.0.113.10:1843"));
                }
            } else if (isAnhuiMode) {
                Logger.lazy("#anhui handle url");
                if (url.startsWith("http://open.pay-service.example")) {
                    // Anhui mode uses fixed replacements and no preferences.
                    return url.replace("http://open.pay-service.example", "http://203.0.113.20:80");
                } else if (url.startsWith("http://cdn.pay-service.example")) {
                    return url.replace("http://cdn.pay-service.example", "http://203.0.113.20:80");
                } else if (url.startsWith("https://open.pay-service.example")) {
                    return url.replace("https://open.pay-service.example", "https://203.0.113.20:80");
                }
            }
            // URLs on other hosts, or any URL when neither mode is set, pass through unchanged.
            return url;
        }
        return "";
    }

    /**
     * 获取HTTP访问结果字符串.
     */
    public static String fetchHttpString(Context context, String url,
                                         List<Header> formList, int method) throws ClientProtocolException,
            IOException {

        // Each call builds its own client, and the `finally` block shuts its connection manager
        // down.
        HttpClient client = new DefaultHttpClient();
        // Both the connect and read timeouts are 15 seconds.
        client.getParams().setIntParameter("http.connection.timeout", 15000);
        client.getParams().setIntParameter("http.socket.timeout", 15000);
        try {
            // Always a GET on the rewritten URL. Connection and read failures propagate to the
            // caller as exceptions.
            HttpResponse response = client.execute(new HttpGet(EntranceUtil.rewriteProxyUrl(context, url)));
            StatusLine status = response.getStatusLine();
            if (status.getStatusCode() == 200) {
                return EntityUtils.toString(response.getEntity());
            } else {
                // Any status other than 200 is reported as null, not as an exception.
                return null;
            }
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * 获得 sdk 版本.
     */
    public static String getSdkConfigUrl(String baseUrl, int sdkVersion) {
        // For example, base "B" and version 3 give
        // "B/api/v2/tv/sdk/check_version.json?sdk_version=3".
        String url = baseUrl + "/api/v2/tv/sdk/check_version.json?" + "sdk_version="
                + sdkVersion;
        Logger.d("EntranceUtil", "getSdkConfigUrl:" + url);
        return url;
    }

    /**
     * 获得 支付点 版本.
     */
    public static String getClientConfigUrl(String baseUrl, int clientVersion,
                                            int feeInfoVersion) {
        // For example, base "B" with versions 5 and 7 gives
        // "B/api/v2/tv/sdk/down.json?local_version=5&feeInfo_version=7".
        String url = baseUrl + "/api/v2/tv/sdk/down.json?" + "local_version=" + clientVersion
                + "&" + "feeInfo_version=" + feeInfoVersion;
        Logger.d("EntranceUtil", "getClientConfigUrl:" + url);
        return url;
    }

    /**
     * 上报event到云.
     *
     * @param from    事件发生的场所标示
     */
    public static void reportEvent(Context context, String eventId, String from) {
        HashMap<String, String> map = new HashMap<String, String>();
        // `String.valueOf` turns a null origin into the text "null" instead of failing.
        map.put("event_from", String.valueOf(from));
        EgameAgent.onEvent(context, eventId, map);
    }

    public static boolean isItvPayInstalled() {
        try {
            // Both classes must load for the result to be true. If either lookup throws, the
            // result is false.
            Class.forName("android.app.DevInfoManager");
            Class.forName("cn.ffcs.itvpay.ItvPayTask");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Matches when a known name equals `packageName`, or equals `packageName` with its last dot
     * segment dropped. For example, known "a.b" matches "a.b.pay". The list is empty until
     * `loadFeeInfo` has filled it.
     */
    public static boolean checkPackageName(String packageName, boolean hasMetaData) {
        List<String> ps = PayImpl.getInstance().packageNames;
        for (String p : ps) {
            Logger.lazy("checkPackageName p=" + p + ",packageName=" + packageName + ",isExpand=true");
            if (p.equals(packageName)) {
                return true;
            }
            // `packageName` must contain a dot. Otherwise `lastIndexOf` returns -1 and `substring`
            // throws.
            if (packageName.substring(0, packageName.lastIndexOf(".")).equals(p)) {
                return true;
            }
        }
        return false;
    }

    public static int getEgameVersionCode(Context context) {
        try {
            // Returns 0 when the package is not installed, because the lookup exception is caught
            // below.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.branovex.tv", 0);
            if (packageInfo == null) {
                return 0;
            }
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.erro(e);
        }
        return 0;
    }

    public static boolean isToltechServicePresent() {
        try {
            // True only if the class can be loaded in this process.
            Class.forName("com.toltech.appstore.service.ConsumeService");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 设置为浙江模式.
     */
    public static void setZhejiangMode() {
        isZhejiangMode = true;
    }

    public static void setAnhuiMode() {
        isAnhuiMode = true;
    }

    /**
     * loadFeeInfo.
     */
    public static byte[] loadFeeInfo(Context context) {

        // Stays null unless decryption succeeds, and is reset to null if anything later throws.
        byte[] decrypted = null;

        DataInputStream streamForAes = null;
        try {
            // The asset holds an int length, then that many encrypted bytes, then a UTF-encoded
            // MD5 string.
            streamForAes = new DataInputStream(context.getAssets().open(
                    "feeInfo.dat"));
            byte[] encrypted = new byte[streamForAes.readInt()];
            streamForAes.read(encrypted);
            String md5 = streamForAes.readUTF();
            streamForAes.close();
            // Decryption runs before verification, but a failed check still returns null. The
            // `finally` block closes the already-closed stream, which does no harm.
            decrypted = FeeInfoCipher.decrypt(encrypted, FeeInfoCipher.key);
            boolean status = FeeInfoCipher.verify(encrypted, FeeInfoCipher.key, md5);
            Logger.lazy("status=" + status);
            if (!status) {
                return null;
            }
            // The decrypted layout is game id, name, group code, URL, fee type, then the point
            // count followed by the points. After that come the package-name count and names, then
            // `isOut` and the version, then the channel-id count and ids.
            streamForAes = new DataInputStream(new ByteArrayInputStream(decrypted));
            Logger.lazy("start analyse feeInfo : ");
            int gameId = streamForAes.readInt();
            String gameName = streamForAes.readUTF();
            String payPointGroupCode = streamForAes.readUTF();
            String url = streamForAes.readUTF();
            int feeType = streamForAes.readInt();
            int size = streamForAes.readInt();
            Logger.lazy("feeInfo= " + gameId + " " + gameName + " " + payPointGroupCode + " " + url + " "
                    + feeType + " " + size);

            // These singleton fields are set before the rest is parsed. If a later read throws,
            // they keep these values even though the method returns null.
            PayImpl.getInstance().gameId = String.valueOf(gameId);
            PayImpl.getInstance().gameName = gameName;
            PayImpl.getInstance().payPointGroupCode = payPointGroupCode;

            List<FeePoint> points = new ArrayList<FeePoint>();
            for (int j = 0; j < size; j++) {
                long pointId = streamForAes.readLong();
                int price = streamForAes.readInt();
                String packageName = streamForAes.readUTF();
                String feeId = streamForAes.readUTF();
                String extra = streamForAes.readUTF();
                int disOrder = streamForAes.readInt();

                // Price is divided by 100 in integer arithmetic, so 199 becomes 1. A non-numeric
                // fee id throws here and makes the whole load return null.
                FeePoint p = new FeePoint(pointId, price / 100, Long.parseLong(feeId),
                        packageName, extra);
                points.add(p);
            }

            size = streamForAes.readInt();
            List<String> packNameList = new ArrayList<String>();
            for (int j = 0; j < size; j++) {
                String packageName = streamForAes.readUTF();
                packNameList.add(packageName);
                Logger.lazy("--------------------");
                Logger.lazy("packName = " + packageName);
                // Names are appended, not replaced, so loading twice puts each name in the list
                // twice.
                PayImpl.getInstance().packageNames.add(packageName);
            }

            int isOut = streamForAes.readInt();
            int version = streamForAes.readInt();
            Logger.lazy("isOut = " + isOut);
            Logger.lazy("version = " + version);

            int channelIdSize = streamForAes.readInt();
            Logger.lazy("channelIdSize = " + channelIdSize);
            long[] channelIds = new long[channelIdSize];
            for (int j = 0; j < channelIdSize; j++) {
                long channel = 0;
                try {
                    // A channel id that does not parse as a long is stored as 0 rather than
                    // aborting the load.
                    channel = Long.parseLong(streamForAes.readUTF());
                } catch (Exception e) {
                    Logger.erro(e);
                }
                channelIds[j] = channel;

                Logger.lazy(" channel = " + channel);
            }

            PayImpl.getInstance().sdkType = isOut;
            PayImpl.getInstance().minVersion = version;
            // An empty package-name list makes `get(0)` throw, so the method returns null.
            FeeInfo feeInfo = new FeeInfo(payPointGroupCode, packNameList.get(0), gameId, gameName, url, feeType,
                    points, channelIds, packNameList);
            feeInfo.sdkType = isOut;
            feeInfo.minVersion = version;
            PayImpl.getInstance().feeInfo = feeInfo;

        } catch (Exception e) {
            // Any failure in reading, decrypting or parsing makes the method return null.
            Logger.e("EntranceUtil", e.getMessage());
            decrypted = null;
        } finally {
            if (streamForAes != null) {
                try {
                    streamForAes.close();
                } catch (IOException e) {
                    Logger.erro(e);
                }
            }
        }
        // On success the method returns the whole decrypted buffer. The parsed values reach
        // callers only through `PayImpl`.
        return decrypted;
    }

}
