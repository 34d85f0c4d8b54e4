package com.elraro.user.data;

import android.text.TextUtils;

import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

public class ByteUtil {

	public static byte[] getBytes(Object obj) {
		return SkyObjectByteSerialzie.toBytes(obj);
	}

	/**
	 * 0 when the text is not a number.
	 */
	public static long parseLong(String s) {
		try {
			// Surrounding whitespace is trimmed, so " 42 " gives 42. null, empty and out-of-range
			// text all give 0, the same as "0".
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 0 when the text is not a number.
	 */
	public static int pasreInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * An empty filter value, or one that contains "all", matches every type (as in InfoFilter).
	 */
	public static boolean isAllType(String type) {
		// The match ignores case, so "ALL_GAME" matches every type.
		return TextUtils.isEmpty(type) || type.toLowerCase().contains("all");
	}

	/**
	 * The resource path without its query ("?...") tail.
	 */
	public static String cutRsPathTail(String path) {
		// Only the first '?' counts. A null path throws.
		int q = path.indexOf('?');
		return q < 0 ? path : path.substring(0, q);
	}
}
