/*
 * Once the binding is up, it turns the binder into a remote interface by reflection, calls its
 * getItvUserId, unbinds EgameTvPay.zhejiangConnection and hands the id to the listener; any
 * failure, such as a class or method absent at run time, instead unbinds and hands null.
 */
package cn.egame.terminal.sdk.pay.tv.entrance;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.lang.reflect.Method;

final class ConsumeServiceConnection implements ServiceConnection {
	private Context context;
	private EgameTvGetUserIdListener listener;

	ConsumeServiceConnection(Context context, EgameTvGetUserIdListener listen) {
		this.context = context;
		this.listener = listen;
	}

	public final void onServiceConnected(ComponentName name, IBinder service) {
		try {
			Class consume = Class
					.forName("com.toltech.appstore.service.ConsumeService");

			Method stubInterface = Class
					.forName("com.toltech.appstore.service.ConsumeService$Stub")
					.getMethod("asInterface", new Class[] { IBinder.class });

			// asInterface is static, so it is invoked with a null receiver.
			Object obj = stubInterface.invoke(null, new Object[] { service });

			Method getItvUserId = consume.getMethod("getItvUserId", new Class[] {});

			String result = (String) getItvUserId.invoke(obj, new Object[] {});
			// On both paths, unbinding comes before the listener call.
			if (EgameTvPay.zhejiangConnection != null) {
				context.unbindService(EgameTvPay.zhejiangConnection);
			}
			listener.onResult(result);
		} catch (Exception e) {
			e.printStackTrace();
			if (EgameTvPay.zhejiangConnection != null) {
				context.unbindService(EgameTvPay.zhejiangConnection);
			}
			listener.onResult(null);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {

	}

}
