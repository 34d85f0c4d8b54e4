/*
 * Connects DownloadWorker callbacks to the launch activity. onStart records the target file and
 * marks a download as running, and onProgress forwards progress to the dialog. onComplete closes
 * the dialog and marks the download finished. On success it checks the APK's signature, makes the
 * file world-readable with chmod and opens the system installer. Static helpers keep the app key,
 * channel, source, session and logging settings in the private preferences file named by
 * PREFS_NAME.
 */
package cn.egame.terminal.sdk.tv.launch;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import cn.egame.terminal.sdk.tv.launch.download.DownloadListener;
import cn.egame.terminal.sdk.tv.launch.download.DownloadResult;

import java.io.File;
import java.io.IOException;

/**
 * 客户端下载监听器
 * 
 */
public class LaunchDownloadListener implements DownloadListener {
	EgameTvLaunchActivity activity;

	/**
	 * Leaves activity null, while every callback dereferences activity, so callbacks need the
	 * other constructor.
	 */
	public LaunchDownloadListener() {
	}

	LaunchDownloadListener(EgameTvLaunchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgress(long totalSize, int progress) {
		Logger.logInfo(" 下载进行中 " + totalSize + " pro =" + progress);

		// The dialog's max is 100 (set by DownloadStartHandler), so a progress of 45 shows as 45%.
		activity.downloadDialog.setProgressValue(progress);

	}

	@Override
	public void onComplete(DownloadResult result) {
		activity.downloadDialog.dismiss();
		// Lets the next DownloadStartHandler message start a fresh download.
		activity.downloadFinished = true;

		// Code 0 is handled as success and -1 only logs; other codes just close the dialog.
		if (result.code == 0) {
			Logger.logInfo(" 下载完成 ");
			// Stops without installing when the downloaded APK is not signed like the client.
			if (!SdkUtils.isSignedAsClient(activity.context, activity.apkFile)) {
				Logger.logInfo(" 安装包不是签名相同的客户端 ");
				return;
			}

			try {
				// Mode 755 grants read access to all users, so a process outside this app can open
				// the file.
				Process process = Runtime.getRuntime().exec(
						"chmod 755 " + activity.apkFile);
				// A non-zero exit code from chmod aborts before the installer starts.
				int flag = process.waitFor();
				if (flag != 0) {
					Logger.logInfo(" 权限修改失败 ");
					return;
				}
				Logger.logInfo(" 权限修改成功 ");
			} catch (IOException e) {
				e.printStackTrace();
				return;
			} catch (InterruptedException e) {
				e.printStackTrace();
				return;
			}

			Intent intent = new Intent(Intent.ACTION_VIEW);
			// This MIME type for an APK makes ACTION_VIEW open the package installer.
			intent.setDataAndType(Uri.fromFile(activity.apkFile),
					"application/vnd.android.package-archive");
			activity.context.startActivity(intent);
		} else if (result.code == -1) {
			Logger.logInfo(" 下载失败 ");
		}
	}

	@Override
	public void onStart(File file) {
		Logger.logInfo(" 下载开始 ");
		// onComplete later uses this file for the signature check, chmod and installer intent.
		activity.apkFile = file;
		activity.downloadFinished = false;
	}
	private static final String PREFS_NAME = "cn_egame_sdk_log";
	private static final String KEY_APP_KEY = "app_key";
	private static final String KEY_CHANNEL_ID = "channel_id";
	private static final String KEY_FROM = "from";
	private static final String KEY_SESSION_TIME = "session_time";
	private static final String KEY_SESSION_ID = "session_id";
	private static final String KEY_RECORD_POLICY = "record_policy";
	private static final String KEY_LOG_URL = "log_url";
	private static final String KEY_UPDATE_CFG_TIME = "update_cfg_time";
	private static int SPARE_INT = 0;
	/**
	 * Returned by getRecordPolicy when nothing has been stored.
	 */
	private static int DEFAULT_RECORD_POLICY = 1;


	static SharedPreferences getPrefs(Context context) {
		return context
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static void saveRecordPolicy(Context context, int num) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putInt(KEY_RECORD_POLICY, num);
		// commit writes to disk synchronously on the calling thread.
		editor.commit();
	}

	private static void saveSessionTime(Context context, long num) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putLong(KEY_SESSION_TIME, num);
		editor.commit();
	}

	public static void saveAppKey(Context context, String appKey) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putString(KEY_APP_KEY, appKey);
		editor.commit();
	}

	private static String getAppKey(Context context) {
		// Returns "" when no app key has been saved.
		return getPrefs(context).getString(KEY_APP_KEY, "");
	}

	private static void saveUpdateCfgTime(Context context, long num) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putLong(KEY_UPDATE_CFG_TIME, num);
		editor.commit();
	}

	public static void saveChannelId(Context context, String channelId) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putString(KEY_CHANNEL_ID, channelId);
		editor.commit();
	}

	private static String getChannelId(Context context) {
		return getPrefs(context).getString(KEY_CHANNEL_ID, "");

	}

	public static void saveFrom(Context context, String from) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putString(KEY_FROM, from);
		editor.commit();
	}

	private static String getFrom(Context context) {
		// Defaults to "game" when unset; the launch screen stores "tv_game".
		return getPrefs(context).getString(KEY_FROM, "game");

	}

	private static void saveSessionId(Context context, String sessionId) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putString(KEY_SESSION_ID, sessionId);
		editor.commit();
	}

	private static long getSessionTime(Context context) {
		// Returns 0 when no session time has been saved.
		return getPrefs(context).getLong(KEY_SESSION_TIME, 0);

	}
	private static void saveLogUrl(Context context, String logUrl) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putString(KEY_LOG_URL, logUrl);
		editor.commit();
	}

	private static String getSessionId(Context context) {
		return getPrefs(context).getString(KEY_SESSION_ID, "");

	}

	private static int getRecordPolicy(Context context) {
		return getPrefs(context).getInt(KEY_RECORD_POLICY, DEFAULT_RECORD_POLICY);

	}

	private static String getLogUrl(Context context) {
		return getPrefs(context).getString(KEY_LOG_URL, "");

	}

	private static long getUpdateCfgTime(Context context) {
		return getPrefs(context).getLong(KEY_UPDATE_CFG_TIME, 0);

	}

}
