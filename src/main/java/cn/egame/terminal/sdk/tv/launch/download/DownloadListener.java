/*
 * Callbacks of one download: the target file, then percent progress with total size, then the
 * result.
 */
package cn.egame.terminal.sdk.tv.launch.download;

import java.io.File;

/**
 * 下载的回调，在下载线程上调用
 */
public interface DownloadListener {
	void onStart(File file);

	/**
	 * @param progress 百分比，0到100
	 */
	void onProgress(long totalSize, int progress);

	void onComplete(DownloadResult result);
}
