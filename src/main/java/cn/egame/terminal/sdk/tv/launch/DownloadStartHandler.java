/*
 * Starts the client download on the UI thread when it receives a message whose obj is the download
 * URL. It reports a stats event and prepares the download. It then either builds a new 0–100
 * dialog and a DownloadWorker wired to a LaunchDownloadListener, or, if a download is already
 * running, shows the existing dialog again.
 */
package cn.egame.terminal.sdk.tv.launch;

import android.os.Handler;
import android.os.Message;

import cn.egame.terminal.sdk.tv.launch.download.DownloadHelper;
import cn.egame.terminal.sdk.tv.launch.download.DownloadRequest;
import cn.egame.terminal.sdk.tv.launch.download.DownloadWorker;

final class DownloadStartHandler extends Handler {
	private EgameTvLaunchActivity activity;

	DownloadStartHandler(EgameTvLaunchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		Logger.logInfo("handleMessage = " + msg.toString());
		Logger.logInfo("没有客户端，开始下载");
		// 手动打点
		SdkUtils.reportEvent(activity.context, "g_launch_download",
				SdkUtils.buildStatsParams(activity.context), "启动界面");
		DownloadHelper.prepareDownload(activity.context);

		// downloadFinished starts true, LaunchDownloadListener.onStart sets it false and
		// onComplete sets it true again, so a running download gets its dialog back instead of a
		// second worker.
		if (activity.downloadFinished || activity.downloadDialog == null) {
			activity.downloadDialog = new DownloadDialog(activity.context);
			activity.downloadDialog.setMaxValue(100);
			activity.downloadDialog.setProgressValue(0);
			activity.downloadDialog.show();

			String url = (String) msg.obj;
			DownloadRequest req = new DownloadRequest(url, null,
					new LaunchDownloadListener(activity));
			activity.downloadWorker = new DownloadWorker(req);
			activity.downloadWorker.start();
		} else {
			activity.downloadDialog.show();
		}
	}

}
