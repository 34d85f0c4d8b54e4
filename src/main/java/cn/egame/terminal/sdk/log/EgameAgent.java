/*
 * Records sessions and events, and posts each record as JSON on a new thread when AppKeeper gives
 * a log address; without one, records are only logged. Session state lives in AppKeeper as an id
 * and a last-activity time. onResume and onPause refresh the time, and onResume draws a new random
 * id whenever no live session exists. onEvent starts a session itself if needed, then builds the
 * record from its arguments and the AppKeeper values.
 */
package cn.egame.terminal.sdk.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.egame.terminal.sdk.log.core.keeper.AppKeeper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 日志SDK的统计入口：会话（onResume/onPause）与事件（onEvent）记录，
 * 配置了日志地址（AppKeeper.getLogUrl）时以JSON POST上报，否则只打印。
 */
public class EgameAgent {
	private static final String TAG = "EgameAgent";

	/**
	 * 两次页面之间超过这个时间（毫秒）就开始新的会话
	 */
	static final long SESSION_TIMEOUT = 30000;

	public static void onResume(Context context) {
		long now = System.currentTimeMillis();
		if (!hasSession(context, now)) {
			AppKeeper.setSessionId(context, UUID.randomUUID().toString());
		}
		AppKeeper.setSessionTime(context, now);
	}

	private static boolean hasSession(Context context, long now) {
		// A session is live when an id exists and at most SESSION_TIMEOUT has passed; with last
		// time 10000, a now of 40000 is still live and 40001 is not.
		return !TextUtils.isEmpty(AppKeeper.getSessionId(context))
				&& now - AppKeeper.getSessionTime(context) <= SESSION_TIMEOUT;
	}

	public static void onPause(Context context, HashMap<String, String> params) {
		// Refreshing the time first keeps the pause event in the current session after a long gap,
		// provided an id exists, because onEvent then finds the session live.
		AppKeeper.setSessionTime(context, System.currentTimeMillis());
		onEvent(context, "pause", params);
	}

	public static void onEvent(Context context, String eventId,
			HashMap<String, String> params) {
		// 没有当前会话时（尚无或已超时）先开始一个，使每条记录都带当前会话id
		if (!hasSession(context, System.currentTimeMillis())) {
			onResume(context);
		}
		try {
			JSONObject record = new JSONObject();
			record.put("event_id", eventId);
			record.put("params", new JSONObject(params));
			record.put("app_key", AppKeeper.getAppKey(context));
			record.put("channel_id", AppKeeper.getChannelId(context));
			record.put("from", AppKeeper.getFrom(context));
			record.put("session_id", AppKeeper.getSessionId(context));
			record.put("time", System.currentTimeMillis());
			String logUrl = AppKeeper.getLogUrl(context);
			Log.i(TAG, record.toString());
			if (!TextUtils.isEmpty(logUrl)) {
				send(logUrl, record.toString());
			}
		} catch (Exception e) {
			Log.e(TAG, "record failed", e);
		}
	}

	private static void send(final String logUrl, final String body) {
		// The caller does not wait for the network, and send errors are only logged.
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(logUrl).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
					OutputStream out = conn.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
					Log.i(TAG, "sent, HTTP " + conn.getResponseCode());
					conn.disconnect();
				} catch (Exception e) {
					Log.e(TAG, "send failed", e);
				}
			}
		}).start();
	}
}
