/*
 * Builds page-rate records as ordered string maps: pageRecord supplies the six shared fields, and
 * the start and end methods add their times. submit turns the map into JSON with SkyJSONUtil and
 * logs it. It then reads the server address from the system property and posts the JSON
 * synchronously on the calling thread. Send errors are caught and only logged.
 */
package com.obbetia.framework.skysdk.logger;

import android.content.Context;
import android.text.TextUtils;

import com.obbetia.framework.skysdk.properties.SkySystemProperties;
import com.obbetia.framework.skysdk.util.SkyJSONUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends page-rate records to the statistics server as an HTTP POST of JSON. The server's address
 * is the system property SERVER_URL_KEY; while it is unset, a record is only logged.
 */
public class SkyServerLogger {
	public static final String TAG = "SkyServerLogger";
	public static final String SERVER_URL_KEY = "persist.sky.statistics.url";

	public static void submitPageRateStart(Context context, String table, String parentCls, String rootCls, String detail,
			String parentExtra, String rootExtra, String time) {
		Map<String, String> record = pageRecord(table, parentCls, rootCls, detail, parentExtra, rootExtra);
		record.put("time", time);
		submit(record);
	}

	public static void submitPageRateEnd(Context context, String table, String parentCls, String rootCls, String detail,
			String parentExtra, String rootExtra, String startTime, String costTime, String endTime) {
		// The end record carries start, cost and end times as given; nothing here computes
		// costTime from the other two.
		Map<String, String> record = pageRecord(table, parentCls, rootCls, detail, parentExtra, rootExtra);
		record.put("startTime", startTime);
		record.put("costTime", costTime);
		record.put("endTime", endTime);
		submit(record);
	}

	private static Map<String, String> pageRecord(String table, String parentCls, String rootCls, String detail,
			String parentExtra, String rootExtra) {
		// LinkedHashMap keeps insertion order, so the JSON lists the fields in the order they are
		// put.
		Map<String, String> record = new LinkedHashMap<String, String>();
		record.put("table", table);
		record.put("parentCls", parentCls);
		record.put("rootCls", rootCls);
		record.put("detail", detail);
		record.put("parentExtra", parentExtra);
		record.put("rootExtra", rootExtra);
		return record;
	}

	private static void submit(Map<String, String> record) {
		String json = SkyJSONUtil.getInstance().compile(record);
		SkyLogger.i(TAG, "page rate: " + json);
		// Read on every submit, so setting or clearing the property takes effect for the next
		// record; an unset property gives an empty string and the record is only logged.
		String server = SkySystemProperties.getProperty(SERVER_URL_KEY);
		if (TextUtils.isEmpty(server)) {
			return;
		}
		try {
			// The caller waits for the reply code on its own thread, and any failure is caught and
			// only logged.
			HttpURLConnection conn = (HttpURLConnection) new URL(server).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();
			SkyLogger.i(TAG, "page rate sent, response = " + conn.getResponseCode());
			conn.disconnect();
		} catch (Exception e) {
			SkyLogger.e(TAG, "page rate not sent, exception = " + e.getMessage());
		}
	}
}
