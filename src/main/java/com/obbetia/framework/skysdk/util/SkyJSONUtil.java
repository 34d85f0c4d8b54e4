package com.obbetia.framework.skysdk.util;

import com.google.gson.Gson;
import com.obbetia.framework.skysdk.logger.SkyLogger;

/**
 * JSON text of objects with public fields, lists and maps (Gson).
 */
public class SkyJSONUtil {
	/**
	 * One Gson is shared by all callers; Gson instances are thread-safe.
	 */
	private static final SkyJSONUtil instance = new SkyJSONUtil();
	private final Gson gson = new Gson();

	public static SkyJSONUtil getInstance() {
		return instance;
	}

	public String compile(Object obj) {
		return gson.toJson(obj);
	}

	/**
	 * null when the text does not parse as the class.
	 */
	public Object parse(String json, Class<?> clazz) {
		try {
			return parseObject(json, clazz);
		} catch (RuntimeException e) {
			SkyLogger.e("SkyJSONUtil", "parse, exception = " + e.getMessage());
			return null;
		}
	}

	/**
	 * Throws a JsonParseException when the text does not parse as the class.
	 */
	public <T> T parseObject(String json, Class<T> clazz) {
		// Null or empty json gives null rather than an exception.
		return gson.fromJson(json, clazz);
	}
}
