/*
 * Downloads one request on its own thread. It names the file, calls onStart, streams the HTTP body
 * into the file while reporting percent progress, then calls onComplete. The result code is 0 on
 * success and -1 on a non-200 reply or any exception.
 */
package cn.egame.terminal.sdk.tv.launch.download;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载线程：HTTP GET 到 DownloadHelper 准备的目录，百分比变化时回调 onProgress
 */
public class DownloadWorker extends Thread {
	private static final String TAG = "DownloadWorker";
	private DownloadRequest request;

	public DownloadWorker(DownloadRequest request) {
		this.request = request;
	}

	@Override
	public void run() {
		// With no fileName, a url ending in /files/game.apk saves as game.apk.
		String name = request.fileName != null ? request.fileName
				: request.url.substring(request.url.lastIndexOf('/') + 1);
		File file = new File(DownloadHelper.folder, name);
		request.listener.onStart(file);
		int code = -1;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// getContentLength gives -1 when the server sends no length; total is then not
				// positive and no progress is reported.
				long total = conn.getContentLength();
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				long done = 0;
				int percent = -1;
				for (int n; (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
					done += n;
					// Progress is reported only when the whole percent changes; with a total of
					// 100000, reads of 8192 bytes give 8, then 16, and so on.
					if (total > 0 && done * 100 / total != percent) {
						percent = (int) (done * 100 / total);
						request.listener.onProgress(total, percent);
					}
				}
				out.close();
				in.close();
				code = 0;
			}
			conn.disconnect();
		} catch (Exception e) {
			Log.e(TAG, "download failed: " + request.url, e);
		}
		request.listener.onComplete(new DownloadResult(code));
	}
}
