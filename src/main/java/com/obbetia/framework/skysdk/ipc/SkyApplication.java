package com.obbetia.framework.skysdk.ipc;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;

import com.obbetia.framework.skysdk.logger.SkyLogger;

/**
 * The application of a host that uses the user SDK. A command goes to the service's app through
 * its content provider at the command's package: ContentResolver.call with the cmd as the method,
 * the service as the argument and the bytes under KEY_DATA, in the extras and in the reply.
 */
public class SkyApplication extends Application {
	public static final String TAG = "SkyApplication";
	public static final String KEY_DATA = "data";

	/**
	 * Set in onCreate. It is null before that, or when this class is not the process's
	 * Application.
	 */
	private static SkyApplication application;

	public interface SkyCmdConnectorListener {
	}

	public static SkyApplication getApplication() {
		return application;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
	}

	/**
	 * The service's reply bytes, or null when it gives none or can't be reached.
	 */
	public byte[] execCommand(SkyCmdConnectorListener listener, SkyCmdURI uri, byte[] data) {
		Bundle extras = new Bundle();
		extras.putByteArray(KEY_DATA, data);
		try {
			Bundle reply = getContentResolver().call(Uri.parse("content://" + uri.getPackageName()), uri.getCmd(),
					uri.getServiceName(), extras);
			return reply == null ? null : reply.getByteArray(KEY_DATA);
		} catch (Exception e) {
			SkyLogger.e(TAG, "execCommand " + uri.getCmd() + ", exception = " + e.getMessage());
			return null;
		}
	}

	/**
	 * The same synchronous call as execCommand, with the reply dropped.
	 */
	public void sendCommand(SkyCmdConnectorListener listener, SkyCmdURI uri, byte[] data) {
		execCommand(listener, uri, data);
	}
}
