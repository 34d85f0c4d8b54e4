/*
 * Downloads an APK over HTTP into the app's private files as temp.apk, driving the progress dialog
 * in EgameTvPay.downloadDialog, then opens the package installer on success or shows an error
 * dialog on failure. downloadFile publishes {1, contentLength} once and {2, bytesSoFar} after each
 * chunk, which onProgressUpdate turns into setMax and setProgress calls. All shared state lives in
 * EgameTvPay statics: enabled, appContext, downloadDialog and payImpl.
 */
package cn.egame.terminal.sdk.pay.tv.entrance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.URLUtil;

import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class ClientDownloadTask extends AsyncTask {
	protected final Object doInBackground(Object[] params) {
		return downloadFile((String[]) params);
	}

	protected final void onCancelled() {
		super.onCancelled();
	}

	@SuppressWarnings("deprecation")
	protected final void onPostExecute(Object result) {
		Boolean downloadSuccess = (Boolean) result;
		super.onPostExecute(downloadSuccess);
		// appContext must be an Activity, or this cast throws; UI work is skipped once payment is
		// disabled or the activity is finishing.
		if ((!EgameTvPay.enabled)
				|| (((Activity) EgameTvPay.appContext).isFinishing())) {
			return;
		}
		if (downloadSuccess) {
			Logger.lazy("download Complete");
			EgameTvPay.setClientUpToDate(true);
			// The installer is started only while the progress dialog is still showing; if it was
			// already dismissed, temp.apk stays on disk and nothing is launched.
			if (EgameTvPay.downloadDialog.isShowing()) {
				// / 关闭下载对话框
				EgameTvPay.downloadDialog.dismiss();
				// / 安装client
				EgameTvPay.setPendingClientResume(true);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Logger.d("uri ", "file://" + EgameTvPay.appContext.getFilesDir()
						+ File.separator + "temp.apk");
				intent.setDataAndType(Uri.parse("file://" + EgameTvPay.appContext.getFilesDir()
						+ File.separator + "temp.apk"),
						"application/vnd.android.package-archive");
				EgameTvPay.appContext.startActivity(intent);
				// Once the installer has been handed the file, the current payment is reported to
				// the listener as cancelled.
				EgameTvPay.payImpl.payListener
						.payCancel(EgameTvPay.payImpl.params);
			}
		} else {
			Logger.lazy("download get erro");
			if (EgameTvPay.downloadDialog != null) {
				EgameTvPay.downloadDialog.dismiss();
			}
			new AlertDialog.Builder(EgameTvPay.appContext)
					.setTitle("下载出错")
					.setMessage("下载更新出错,请检查网络并重新更新")
					.setPositiveButton("确定", new DownloadErrorClickListener(this))
					.show();
		}
	}

	protected final void onProgressUpdate(Object[] values) {
		Integer[] progress = (Integer[]) values;
		super.onProgressUpdate(progress);
		Logger.lazy("download clent , values = " + progress[1]);

		// Kind 1 carries the total length (getContentLength gives -1 when unknown) and kind 2 the
		// running byte count, e.g. 32768, then 65536 after two full 32 KB reads.
		if (progress[0] == 1) {
			EgameTvPay.downloadDialog.setMax(progress[1]);
		} else if (progress[0] == 2) {
			EgameTvPay.downloadDialog.setProgress(progress[1]);
		}
	}

	private Boolean downloadFile(String... url) {
		String downloadFile = url[0];
		if (!URLUtil.isNetworkUrl(downloadFile)) {
			return false;
		}
		HttpURLConnection conn = null;
		InputStream is = null;
		int read = 0;
		int bufferSize = 50 * 1024;
		// fileSize sizes the 32 KB read chunk, not the file; both buffered streams use 50 KB
		// buffers.
		int fileSize = 32 * 1024;
		int totalReaded = 0;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		try {
			conn = (HttpURLConnection) new URL(downloadFile).openConnection();
			if (conn != null) {
				// A 20-second connect or read timeout surfaces as an IOException and makes the
				// method return false.
				conn.setConnectTimeout(20000);
				conn.setReadTimeout(20000);
				conn.connect();
				publishProgress(new Integer[] { 1, conn.getContentLength() });
				is = conn.getInputStream();
				if (is == null) {
					return false;
				}
				bis = new BufferedInputStream(is, bufferSize);

				// openFileOutput without MODE_APPEND truncates any earlier temp.apk, and the file
				// is created world-readable.
				fos = EgameTvPay.appContext.openFileOutput("temp.apk", Context.MODE_WORLD_READABLE);
				bos = new BufferedOutputStream(fos, bufferSize);
				byte[] read_bytes = new byte[fileSize];

				while ((read = bis.read(read_bytes)) > 0) {
					totalReaded += read;
					bos.write(read_bytes, 0, read);
					publishProgress(new Integer[] { 2, totalReaded });
					// Clearing EgameTvPay.enabled stops reading early; the method still flushes
					// and returns true, and onPostExecute then returns at its enabled check.
					if (!EgameTvPay.enabled) {
						break;
					}
				}
				bos.flush();
			}
		} catch (MalformedURLException ex) {
			Logger.erro(ex);
			return false;
		} catch (IOException e) {
			Logger.erro(e);
			return false;
		} finally {
			try {
				if (bos != null)
					bos.close();
				if (bis != null)
					bis.close();
			} catch (IOException e) {
				Logger.erro(e);
			}
			if (conn != null)
				conn.disconnect();
		}

		return true;
	}

}
