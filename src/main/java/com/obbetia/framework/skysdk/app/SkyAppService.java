/*
 * Looks up installed packages through the PackageManager of the context it was built with; each
 * getSkyAppService call builds a new instance.
 */
package com.obbetia.framework.skysdk.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class SkyAppService {
	private Context context;

	private SkyAppService(Context context) {
		this.context = context;
	}

	public static SkyAppService getSkyAppService(Context context) {
		return new SkyAppService(context);
	}

	/**
	 * The installed package's info, or null when it is not installed.
	 */
	public SkyAppInfo getAppInfo(String pkg) {
		try {
			// Flags 0 asks for only the basic package info, which is enough for versionCode.
			PackageInfo pi = context.getPackageManager().getPackageInfo(pkg, 0);
			SkyAppInfo info = new SkyAppInfo();
			info.versionCode = pi.versionCode;
			return info;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
