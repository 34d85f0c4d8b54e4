/*
 * Downloads a jar from url into saveDir/fileName, then copies it from GifFrame.getPayDirectory()
 * into EgameTvPay.localDir and calls EgameTvPay.launchSdk. The try block does the download. The
 * catch falls back to a jar already in localDir, or to one copied from assets. The finally
 * finishes the copy and launch only when the download completed. Copy failures set
 * EgameTvPay.errorCode to -13.
 */
package cn.egame.terminal.sdk.pay.tv.entrance;

import android.content.Context;

import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

// 下载新版sdk并复制到data目录
final class CoreInitRunnable implements Runnable {

	private String url;
	private String saveDir;
	private String fileName;
	private Context context;

	CoreInitRunnable(String url, String saveDir, String fileName,
			Context context) {
		this.url = url;
		this.saveDir = saveDir;
		this.fileName = fileName;
		this.context = context;
	}

	public final void run() {
		try {
			Logger.lazy("start download newSdk");

			InputStream inputStream = null;
			HttpURLConnection httpUrlConnection = null;
			URL url = null;
			byte[] buffer = new byte[50 * 1024];
			int count = 0;
			RandomAccessFile fis = null;
			// Set only after the whole body is read; finally uses it to choose between deleting
			// the partial file and installing it.
			boolean downloaded = false;
			try {
				url = new URL(this.url);
				httpUrlConnection = (HttpURLConnection) url.openConnection();
				if (httpUrlConnection == null) {
					return;
				}
				File saveDir = new File(this.saveDir);

				if (!saveDir.exists()) {
					saveDir.mkdirs();
				}
				httpUrlConnection.setConnectTimeout(20000);
				httpUrlConnection.setReadTimeout(20000);
				httpUrlConnection.connect();
				inputStream = httpUrlConnection.getInputStream();
				fis = new RandomAccessFile(this.saveDir + File.separator
						+ this.fileName, "rw");
				// Truncates a leftover file so a shorter download keeps no stale tail bytes.
				fis.setLength(0);
				while ((count = inputStream.read(buffer, 0, buffer.length)) > 0) {
					fis.write(buffer, 0, count);
				}
				downloaded = true;
				// The finally block still runs after this return and does the copy and launch.
				return;
			} catch (Exception e) {
				Logger.erro(e);
				Logger.lazy("sdk download failed, check if data has the new sdk");
				if (!GifFrame.fileExists(EgameTvPay.localDir, "EGAMETV_")) {// doesn't
																			// has
																			// new
																			// sdk
																			// in
																			// data
					Logger.lazy("DATA doesn't has new sdk , move the sdk to DATA from ASSETS ");
					String sdkAssetsName = "EGAMETV_" + EgameTvPay.SDK_VERSION + ".jar";
					if (GifFrame.copyAssetToSdk(this.context, sdkAssetsName)) {
						EgameTvPay.setClientPending(true);
						EgameTvPay.launchSdk(this.context,
								EgameTvPay.payImpl.bytes,
								EgameTvPay.payImpl.sdkVersion);
					} else {
						EgameTvPay.errorCode = -13;
					}
				} else {
					EgameTvPay.launchSdk(context, EgameTvPay.payImpl.bytes,
							EgameTvPay.payImpl.sdkVersion);
				}
			} finally {
				if (inputStream != null) {
					inputStream.close();
				}
				if (httpUrlConnection != null) {
					httpUrlConnection.disconnect();
				}
				// fis stays null when the failure came before the file was opened, so nothing is
				// deleted in that case.
				if (fis != null) {
					fis.close();
					if (!downloaded) {
						// 下载中断: 删除不完整的jar, sdk已在catch中启动
						new File(this.saveDir, this.fileName).delete();
						return;
					}
					Logger.lazy("finish downlod , move the sdk to data from sdCard ");
					// The copy reads from GifFrame.getPayDirectory(), not saveDir, so the two must
					// name the same folder.
					File file = new File(GifFrame.getPayDirectory(),
							this.fileName);
					try {
						GifFrame.copyStream(new FileInputStream(file),
								new FileOutputStream(EgameTvPay.localDir
										+ File.separator + this.fileName));
					} catch (Exception e) {
						// Only failures opening the two files reach here; copyStream reports read
						// or write errors by returning false.
						EgameTvPay.errorCode = -13;
						Logger.erro(e);
						return;
					}
					EgameTvPay.launchSdk(this.context,
							EgameTvPay.payImpl.bytes,
							EgameTvPay.payImpl.sdkVersion);
				}
			}
		} catch (Exception e2) {
			// Also catches exceptions thrown while closing the stream or file in finally.
			EgameTvPay.errorCode = -13;
			Logger.erro(e2);
		}
	}
}
