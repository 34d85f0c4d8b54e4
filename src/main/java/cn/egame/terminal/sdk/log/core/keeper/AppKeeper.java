/*
 * Persists and reads SDK logging settings and timestamps in a private SharedPreferences store
 * named "cn_egame_sdk_log", with one static getter and setter per key and no instance state. Every
 * accessor opens the store through getPreferences, so callers need only a Context. Getters return
 * a fallback when a key is absent: an empty string for most text, "game" for the source, 1 for the
 * record policy and 0 for the timestamps. Setters write with commit, which is synchronous, so a
 * read right after a set sees the new value. getUserId is the exception: it reads "uid" from a
 * different store.
 */
package cn.egame.terminal.sdk.log.core.keeper;

import android.content.Context;
import android.content.SharedPreferences;

public class AppKeeper {
	/**
	 * Single place for the store name and private mode; every accessor except getUserId goes
	 * through here, so renaming the file here moves all of those keys at once.
	 */
	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("cn_egame_sdk_log", Context.MODE_PRIVATE);
	}

	public static String getAppKey(Context context) {
		SharedPreferences sp = getPreferences(context);
		return sp.getString("app_key", "");
	}

	public static String getCPUid(Context context) {
		SharedPreferences sp = getPreferences(context);
		return sp.getString("cp_uid", "");
	}

	public static String getChannelId(Context context) {
		SharedPreferences sp = getPreferences(context);
		return sp.getString("channel_id", "");
	}

	public static String getFrom(Context context) {
		SharedPreferences sp = getPreferences(context);
		// Unlike the other text keys, an unset source reads as "game" rather than an empty string.
		return sp.getString("from", "game");
	}

	public static String getLogUrl(Context context) {
		SharedPreferences sp = getPreferences(context);
		return sp.getString("log_url", "");
	}

	public static int getRecordPolicy(Context context) {
		SharedPreferences sp = getPreferences(context);
		// An absent policy reads as 1; the meaning of the policy values is not defined in this
		// class.
		return sp.getInt("record_policy", 1);
	}

	public static String getSessionId(Context context) {
		SharedPreferences sp = getPreferences(context);
		return sp.getString("session_id", "");
	}

	public static long getSessionTime(Context context) {
		SharedPreferences sp = getPreferences(context);
		// This timestamp and the two below read as 0 until a value has been stored, so 0 means
		// "never set".
		return sp.getLong("session_time", 0);
	}

	public static long getUpdateCfgTime(Context context) {
		SharedPreferences sp = getPreferences(context);
		return sp.getLong("update_cfg_time", 0);
	}

	public static long getUploadErrorLogTime(Context context) {
		SharedPreferences sp = getPreferences(context);
		return sp.getLong("upload_errorlog_time", 0);
	}

	public static String getUserId(Context context) {
		// Reads from the separate "cn_egame_openapi_opt" store, not the one used above, and this
		// class has no matching setter.
		SharedPreferences sp = context.getSharedPreferences("cn_egame_openapi_opt", Context.MODE_PRIVATE);
		return sp.getString("uid", "");
	}

	public static void setAppKey(Context context, String appkey) {
		SharedPreferences sp = getPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("app_key", appkey);
		// commit writes synchronously and returns a success flag that is not checked; every setter
		// follows this same pattern.
		editor.commit();
	}

	public static void setCPUid(Context context, String cpuid) {
		SharedPreferences sp = getPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("cp_uid", cpuid);
		editor.commit();
	}

	public static void setChannelId(Context context, String channelid) {
		SharedPreferences sp = getPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("channel_id", channelid);

		editor.commit();
	}

	public static void setFrom(Context context, String from) {
		SharedPreferences sp = getPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("from", from);
		editor.commit();

	}

	public static void setLogUrl(Context context, String url) {
		SharedPreferences sp = getPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("log_url", url);
		editor.commit();

	}

	public static void setRecordPolicy(Context context, int policy) {
		SharedPreferences sp = getPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("record_policy", policy);
		editor.commit();
	}

	public static void setSessionId(Context context, String sessionid) {
		SharedPreferences sp = getPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("session_id", sessionid);
		editor.commit();
	}

	public static void setSessionTime(Context context, long sessiontime) {
		SharedPreferences sp = getPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("session_time", sessiontime);
		editor.commit();
	}

	public static void setUpdateCfgTime(Context context, long time) {
		SharedPreferences sp = getPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("update_cfg_time", time);
		editor.commit();
	}

	public static void setUploadErrorLogTime(Context context, long time) {
		SharedPreferences sp = getPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("upload_errorlog_time", time);
		editor.commit();
	}
}
