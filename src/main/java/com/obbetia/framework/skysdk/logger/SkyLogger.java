/*
 * Each method forwards a tagged message at one level (verbose, debug, info, warn, error) to the
 * android.util.Log method of the same name.
 */
package com.obbetia.framework.skysdk.logger;

import android.util.Log;

/**
 * Log output of the Sky framework, to android.util.Log.
 */
public class SkyLogger {

	public static void v(String tag, String content) {
		Log.v(tag, content);
	}

	public static void d(String tag, String content) {
		Log.d(tag, content);
	}

	public static void i(String tag, String content) {
		Log.i(tag, content);
	}

	public static void w(String tag, String content) {
		Log.w(tag, content);
	}

	public static void e(String tag, String content) {
		Log.e(tag, content);
	}
}
