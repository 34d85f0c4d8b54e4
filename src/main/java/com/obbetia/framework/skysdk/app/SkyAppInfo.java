/*
 * Holds the version code that SkyAppService.getAppInfo reads from an installed package.
 */
package com.obbetia.framework.skysdk.app;

public class SkyAppInfo {
	public int versionCode;
}
