/*
 * Entry point of TV payment, holding package-visible static state shared by its methods. init
 * comes first: it stores the context, creates the egame folder under the files dir, loads the fee
 * info into payImpl and starts SdkConfigRunnable on a new thread. pay reports payFailed at once
 * without fee info, downloads the client first when payImpl.sdkType is 1 and the client is missing
 * or below minVersion, and otherwise starts EgamePayView. launchSdk loads the core class from a
 * jar in localDir and calls its static init by reflection.
 */
package cn.egame.terminal.sdk.pay.tv.entrance;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;

import cn.egame.terminal.sdk.pay.tv.EgameTvPayListener;
import cn.egame.terminal.sdk.pay.tv.utils.EntranceUtil;
import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * 电视支付入口: init, pay, getUserId
 */
public final class EgameTvPay {
	// 核心sdk (files/egame/EGAMETV_xxx.jar) 的入口类
	static final String CORE_CLASS = "cn.egame.terminal.sdk.pay.tv.core.PayCore";
	// 交给核心sdk的版本, 即随包的核心sdk (assets/EGAMETV_355.jar) 的版本
	static final String SDK_VERSION = "355";
	// init未能读取计费信息 (feeInfo.dat缺失或校验失败) 时支付的错误码
	static final int FEE_INFO_ERROR = -12;

	static boolean enabled = false;
	static Context appContext;
	static ProgressDialog downloadDialog;
	static String localDir;
	static PayImpl payImpl = PayImpl.getInstance();
	static ServiceConnection zhejiangConnection;
	static int errorCode = 0;
	static String openUrl = "http://open.pay-service.example";

	private static boolean clientUpToDate = false;
	private static boolean pendingClientResume = false;
	private static boolean clientPending = false;

	/**
	 * 读取计费信息, 检查并启动核心sdk
	 */
	public static void init(Activity activity) {
		// Each init and pay call replaces appContext, and the client download thread reads it only
		// when it runs.
		appContext = activity;
		enabled = true;
		localDir = activity.getFilesDir() + File.separator + "egame";
		new File(localDir).mkdirs();
		payImpl.bytes = EntranceUtil.loadFeeInfo(activity);
		// feeInfo的cpCode即计费点组代码
		payImpl.cpCode = payImpl.payPointGroupCode;
		payImpl.sdkVersion = SDK_VERSION;
		new Thread(new SdkConfigRunnable(activity.getApplicationContext())).start();
	}

	/**
	 * 支付: 没有计费信息时payFailed; 计费信息要求客户端而客户端缺失或过旧时先下载客户端, 否则由EgamePayView支付
	 */
	public static void pay(Activity activity, Map<String, String> params,
			EgameTvPayListener listener) {
		appContext = activity;
		payImpl.params = params;
		payImpl.payListener = listener;
		// Null when init has not run or loaded nothing; the failure is reported before pay
		// returns.
		if (payImpl.bytes == null) {
			Logger.lazy("no fee info, pay failed");
			listener.payFailed(params, FEE_INFO_ERROR);
			return;
		}
		int clientVersion = EntranceUtil.getEgameVersionCode(activity);
		boolean isInClient = payImpl.sdkType == 1;
		// With minVersion 300, an installed version of 299 gives false and 300 gives true; a
		// version of 0 or less is never new.
		boolean isNewClient = clientVersion > 0
				&& clientVersion >= payImpl.minVersion;
		// pay returns after starting the download, without starting EgamePayView.
		if (isInClient && !isNewClient) {
			downloadClient(activity, clientVersion);
			return;
		}
		Intent intent = new Intent(activity, EgamePayView.class);
		intent.putExtra("isInClient", isInClient);
		intent.putExtra("isNewClient", isNewClient);
		activity.startActivity(intent);
	}

	/**
	 * 从应用商店的ConsumeService获取用户id, 没有服务时为null
	 */
	public static void getUserId(Context context,
			EgameTvGetUserIdListener listener) {
		zhejiangConnection = new ConsumeServiceConnection(context, listener);
		if (!EntranceUtil.isToltechServicePresent()) {
			listener.onResult(null);
			return;
		}
		EntranceUtil.setZhejiangMode();
		Intent intent = new Intent("com.toltech.appstore.service.ConsumeService");
		intent.setPackage("com.toltech.appstore");
		// When bindService returns false, the listener gets null at once; otherwise the result
		// comes through the connection.
		if (!context.bindService(intent, zhejiangConnection, Context.BIND_AUTO_CREATE)) {
			listener.onResult(null);
		}
	}

	private static void downloadClient(Activity activity, int clientVersion) {
		downloadDialog = new ProgressDialog(activity);
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadDialog.setMessage("正在下载客户端");
		downloadDialog.setCancelable(false);
		downloadDialog.show();
		final String configUrl = EntranceUtil.getClientConfigUrl(openUrl,
				clientVersion, payImpl.minVersion);
		// Bound to the calling thread's looper, so the worker posts the task's creation and start
		// back onto that thread.
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			public void run() {
				String url = null;
				try {
					// The address is ext.download_url of the JSON config reply; any fetch or parse
					// failure leaves url null.
					url = new JSONObject(EntranceUtil.fetchHttpString(appContext,
							configUrl, null, 15000)).getJSONObject("ext")
							.getString("download_url");
				} catch (Exception e) {
					Logger.erro(e);
				}
				final String downloadUrl = url;
				handler.post(new Runnable() {
					public void run() {
						ClientDownloadTask task = new ClientDownloadTask();
						// With no address, the task is not executed; onPostExecute(false) is
						// called directly to report the failure.
						if (downloadUrl == null) {
							task.onPostExecute(false);
						} else {
							task.execute(new String[] {downloadUrl});
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 从localDir加载核心sdk, 交给它计费信息与sdk版本
	 */
	static void launchSdk(Context context, byte[] bytes, String sdkVersion) {
		try {
			File jar = new File(localDir, GifFrame.findFirstMatch(localDir, "EGAMETV", "jar"));
			DexClassLoader loader = new DexClassLoader(jar.getAbsolutePath(),
					context.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath(), null,
					context.getClassLoader());
			// A failure to find the jar, load CORE_CLASS or call its static init(Context, byte[],
			// String) lands in the catch and sets errorCode to -13.
			payImpl.reflectClass = loader.loadClass(CORE_CLASS);
			payImpl.reflectClass.getMethod("init", Context.class, byte[].class, String.class)
					.invoke(null, context, bytes, sdkVersion);
			Logger.lazy("core sdk launched from " + jar.getName());
		} catch (Exception e) {
			errorCode = -13;
			Logger.erro(e);
		}
	}

	static void downloadSdk(Context context, String url, String dir, String fileName) {
		new Thread(new CoreInitRunnable(url, dir, fileName, context)).start();
	}

	static void setClientUpToDate(boolean upToDate) {
		clientUpToDate = upToDate;
	}

	static void setPendingClientResume(boolean pending) {
		pendingClientResume = pending;
	}

	static void setClientPending(boolean pending) {
		clientPending = pending;
	}
}
