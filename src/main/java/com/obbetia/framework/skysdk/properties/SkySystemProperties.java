package com.obbetia.framework.skysdk.properties;

import android.os.SystemProperties;

/**
 * Static wrapper over the platform's system property reader.
 */
public class SkySystemProperties {

	/**
	 * The system property's value, "" when it is not set.
	 */
	public static String getProperty(String key) {
		return SystemProperties.get(key);
	}
}
