/*
 * Logs an error under the fixed tag SkyLogger through SkyLogger.e.
 */
package com.obbetia.framework.skysdk.logger;

public class Logger {
	public static final String TAG = "SkyLogger";

	public static void e(String content) {
		SkyLogger.e(TAG, content);
	}
}
