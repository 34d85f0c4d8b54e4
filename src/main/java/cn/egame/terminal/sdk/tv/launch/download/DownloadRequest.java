/*
 * Holds what DownloadWorker needs for one download; the worker reads these package-private fields
 * directly.
 */
package cn.egame.terminal.sdk.tv.launch.download;

/**
 * 一次下载：地址、保存的文件名（null时取地址的最后一段）和回调
 */
public class DownloadRequest {
	String url;
	String fileName;
	DownloadListener listener;

	public DownloadRequest(String url, String fileName, DownloadListener listener) {
		this.url = url;
		this.fileName = fileName;
		this.listener = listener;
	}
}
