/*
 * Thin static wrappers that pass each tag and message straight to the SkyLogger method of the same
 * level, one method per level from verbose to error.
 */
package com.elraro.user.data;

import com.obbetia.framework.skysdk.logger.SkyLogger;

/**
 * For TCUser sdk debug log
 * 
 */
public class ULog {
	
	public static void v(String tag, String content) {
		SkyLogger.v(tag, content);
	}

	public static void d(String tag, String content) {
		SkyLogger.d(tag, content);
	}

	public static void i(String tag, String content) {
		SkyLogger.i(tag, content);
	}

	public static void w(String tag, String content) {
		SkyLogger.w(tag, content);
	}

	public static void e(String tag, String content) {
		SkyLogger.e(tag, content);
	}
}
