/*
 * On startup, reaches into the base context's package info through reflection and replaces its
 * class loader with a MyPathClassLoader built over the app's own APK that wraps the original
 * loader. Any reflection or cast failure is logged, and the app then keeps its original loader.
 */
package cn.egame.terminal.sdk.pay.tv;

import android.content.Context;

import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import com.obbetia.framework.skysdk.ipc.SkyApplication;

import dalvik.system.PathClassLoader;

import java.lang.reflect.Field;

public class EgameTvApplication extends SkyApplication {
	private Field classLoaderField ;
	@Override
	public void onCreate() {
		super.onCreate();
		try {
			Context mContext = this.getBaseContext();
			Field mPackageInfo = mContext.getClass().getDeclaredField("mPackageInfo");
			mPackageInfo.setAccessible(true);
			Object obPackageInfo = mPackageInfo.get(mContext);
			classLoaderField = obPackageInfo.getClass().getDeclaredField("mClassLoader");
			classLoaderField.setAccessible(true);
			Object obClassLoader = classLoaderField.get(obPackageInfo);
			// The original loader becomes both the parent and the local fallback of the new one;
			// the cast throws if the platform uses another loader type, which lands in the catch.
			MyPathClassLoader classLoader = new MyPathClassLoader(this, getApplicationInfo().sourceDir, (PathClassLoader)obClassLoader);
			classLoaderField.set(obPackageInfo, classLoader);
			Logger.lazy("change the classLoader");
		} catch (Exception e) {
			Logger.erro(e);
		}
	}
}
