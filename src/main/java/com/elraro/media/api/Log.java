/*
 * Passes info-level logs through SkyLogger.i to android.util.Log.
 */
package com.elraro.media.api;

import com.obbetia.framework.skysdk.logger.SkyLogger;

public class Log {
	public static void i(String tag, String content) {
		SkyLogger.i(tag, content);
	}
}
