/*
 * Pairs a frame bitmap and delay with a link to the next frame. It also holds static file helpers
 * that the SDK loading code calls: reading the local jar's version from filesDir/egame, choosing
 * the pay directory on external or data storage, finding a file by name prefix or extension,
 * copying an asset or stream into a file, and checking that a path exists.
 */
package cn.egame.terminal.sdk.pay.tv.entrance;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GifFrame {
	/**
	 * Frames chain through next; null ends the chain.
	 */
	public GifFrame next = null;
	public Bitmap bitmap;
	public int delay;

	public GifFrame(Bitmap bitmap, int delay) {
		this.bitmap = bitmap;
		this.delay = delay;
	}

	/**
	 * Example: EGAMETV_319.jar gives substring(8, 11) = "319" and returns 319; no egame directory,
	 * no matching jar or non-numeric digits return 0.
	 */
	public static int getLocalSdkVersion(Context context) {

		String sdkVersionString = "";
		int sdkVersionLocal = 0;
		// DATA 下的sdk是否可用
		String localDir = context.getFilesDir().toString() + File.separator
				+ "egame";

		if (new File(localDir).exists()) {
			String sdkString = GifFrame.findFirstMatch(localDir, "EGAMETV",
					"jar");// EGAMETV_319.jar
			if (sdkString != null) {
				sdkVersionString = sdkString.substring(8, 11);
				Logger.lazy(" sdkstring = " + sdkString + " version = "
						+ sdkVersionString);
				try {
					sdkVersionLocal = Integer.valueOf(sdkVersionString);
				} catch (Exception e) {
					sdkVersionLocal = 0;
					Logger.erro(e);
				}
			}
		}
		return sdkVersionLocal;
	}

	public static String getPayDirectory() {
		String sdCardPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();

		String dataPath = Environment.getDataDirectory().getAbsolutePath();// /data
		String sdkDir = "";
		// Mounted external storage gives <sd card>/egame/pay; otherwise the result is <data
		// directory>/pay.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			sdkDir = sdCardPath + File.separator + "egame" + File.separator
					+ "pay";
		} else {
			sdkDir = dataPath + File.separator + "pay";
		}
		return sdkDir;
	}

	public static String findFirstMatch(String path, String prefix, String ext) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		File file = new File(path);
		if (!file.isDirectory()) {
			return null;
		}
		if (!file.exists()) {
			return null;
		}
		File[] files = file.listFiles(new PrefixSuffixFilter(prefix, ext));
		if ((null == files) || (files.length == 0)) {
			return null;
		}
		// With neither filter set every entry matches, so the first listed one is returned
		// unsorted; otherwise FileOrderComparator decides which comes first.
		if ((TextUtils.isEmpty(prefix)) && (TextUtils.isEmpty(ext))) {
			file = files[0];
			return file.getName();
		}
		List<File> fs = Arrays.asList(files);
		Collections.sort(fs, new FileOrderComparator());
		file = fs.get(0);
		return file.getName();
	}

	public static boolean copyAssetToSdk(Context context, String jar) {
		if (jar == null) {
			return false;
		}
		if (context == null) {
			return false;
		}
		String localDir = context.getFilesDir().toString() + File.separator
				+ "egame";
		InputStream inputStream = null;
		try {
			inputStream = context.getAssets().open(jar);
			// The egame folder must already exist, since FileOutputStream does not create parent
			// directories.
			FileOutputStream fileOutputStream = new FileOutputStream(localDir
					+ File.separator + jar);
			GifFrame.copyStream(inputStream, fileOutputStream);
		} catch (Exception e) {
			Logger.erro(e);
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException closeError) {
				}
			}
			return false;
		}
		// copyStream's result is not used, so true means both streams opened.
		return true;
	}

	public static boolean copyStream(InputStream inputStream,
			OutputStream outputStream) {
		if (inputStream == null) {
			return false;
		}
		if (outputStream == null) {
			return false;
		}
		try {
			int readCount = 0;
			// Copies in 16 KB chunks until read returns -1; the streams are closed only on
			// success.
			byte[] bytes = new byte[16384];
			while ((readCount = inputStream.read(bytes)) != -1) {
				outputStream.write(bytes, 0, readCount);
			}
			outputStream.flush();
			outputStream.close();
			inputStream.close();
			return true;
		} catch (Exception e) {
			Logger.erro(e);
		}
		return false;
	}

	public static boolean fileExists(String path, String prefix) {
		try {
			// The second argument is used as a whole file name under path; any exception yields
			// false.
			File file = new File(path, prefix);
			return file.exists();
		} catch (Exception e) {
			Logger.erro(e);

		}
		return false;
	}
}
