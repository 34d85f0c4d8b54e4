/*
 * prepareDownload must run before any DownloadWorker, which saves its files into folder.
 */
package cn.egame.terminal.sdk.tv.launch.download;

import android.content.Context;

import java.io.File;

/**
 * 下载前的准备：文件保存在应用的files目录
 */
public class DownloadHelper {
	static File folder;

	public static void prepareDownload(Context context) {
		folder = context.getFilesDir();
		folder.mkdirs();
	}
}
