/*
 * Outcome handed to DownloadListener.onComplete when a download ends.
 */
package cn.egame.terminal.sdk.tv.launch.download;

/**
 * 下载结果：code 0 完成，-1 失败
 */
public class DownloadResult {
	public int code;

	DownloadResult(int code) {
		this.code = code;
	}
}
