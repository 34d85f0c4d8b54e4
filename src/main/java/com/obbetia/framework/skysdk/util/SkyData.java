/*
 * Stores string values in insertion order and packs them into text. toString writes "@str:" and
 * then "key=value;" for each entry, gzips the UTF-8 bytes and Base64-encodes them without line
 * breaks. The String constructor reverses those steps. getInt gives 0 and getBoolean false for a
 * missing or non-numeric value.
 */
package com.obbetia.framework.skysdk.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Key-value data whose string form is Base64 of gzip of "@str:" and "key=value;" pairs; a null
 * value is written empty.
 */
public class SkyData {
	private static final String HEAD = "@str:";
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public SkyData() {
	}

	/**
	 * Text that does not decode leaves the data empty.
	 */
	public SkyData(String data) {
		try {
			GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT)));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			String text = new String(out.toByteArray(), "UTF-8");
			if (text.startsWith(HEAD)) {
				// "@str:a=1;b=;" gives a=1 and b=""; a pair without "=", or one starting with it,
				// is skipped.
				for (String pair : text.substring(HEAD.length()).split(";")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						values.put(pair.substring(0, eq), pair.substring(eq + 1));
					}
				}
			}
		} catch (Exception e) {
			values.clear();
		}
	}

	public void add(String key, Object value) {
		// null is stored as "", so after a round trip getString gives "" rather than null.
		values.put(key, value == null ? "" : String.valueOf(value));
	}

	public String getString(String key) {
		return values.get(key);
	}

	/**
	 * 0 when the key is missing or not a number.
	 */
	public int getInt(String key) {
		try {
			return Integer.parseInt(values.get(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public boolean getBoolean(String key) {
		// Only "true", in any letter case, gives true; a missing key gives false.
		return Boolean.parseBoolean(values.get(key));
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(HEAD);
		for (Map.Entry<String, String> entry : values.entrySet()) {
			text.append(entry.getKey()).append('=').append(entry.getValue()).append(';');
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			gzip.write(text.toString().getBytes("UTF-8"));
			gzip.close();
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (Exception e) {
			// A gzip or encoding failure gives "" instead of throwing.
			return "";
		}
	}
}
