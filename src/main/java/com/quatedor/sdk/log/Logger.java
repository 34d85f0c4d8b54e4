/*
 * Writes log lines under one fixed tag, but only while the static debug flag is true; the flag
 * starts false, so every call does nothing until setDebug(true) is called.
 */
package com.quatedor.sdk.log;

import android.util.Log;

/**
 * @Classname Logger
 * @Description 日志打印工具类
 */
public class Logger {

    private static final String TAG = "xh-sdk";

    public static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void info(String msg) {
        if (debug) Log.i(TAG, msg);
    }

    public static void error(String msg) {
        if (debug) Log.e(TAG, msg);
    }

    public static void warn(String msg) {
        if (debug) Log.w(TAG, msg);
    }

    public static void debug(String msg) {
        if (debug) Log.d(TAG, msg);
    }

    public static void verbose(String msg) {
        if (debug) Log.v(TAG, msg);
    }

}
