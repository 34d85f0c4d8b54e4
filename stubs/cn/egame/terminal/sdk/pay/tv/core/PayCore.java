package cn.egame.terminal.sdk.pay.tv.core;

import android.content.Context;

import cn.egame.terminal.sdk.pay.tv.EgameTvPayListener;

import java.util.Map;

/**
 * Stand-in for the billing core (the maker's EGAMETV_N.jar, not rebuilt) that EgameTvPay.launchSdk
 * loads from files/egame and EgamePayView pays through. A JVM can't read dex, so the core jar is a
 * placeholder and this class comes through the DexClassLoader's parent. It keeps what launchSdk
 * hands it and answers every pay unpaid (payCancel).
 */
public final class PayCore {
    public static byte[] feeInfo;
    public static String sdkVersion;

    public static void init(Context context, byte[] feeInfo, String sdkVersion) {
        PayCore.feeInfo = feeInfo;
        PayCore.sdkVersion = sdkVersion;
    }

    public static void pay(Context context, Map<String, String> params, EgameTvPayListener listener) {
        listener.payCancel(params);
    }
}
