/*
 * Decides at launch whether to open the installed client app or to ask for a download of a newer
 * one. run asks SdkUtils for the installed client's version code, fetches the server config JSON
 * for that version, and compares it with ext.new_version. When the local version is at least that
 * new, it either finishes this activity because the client's task sits just below it, or starts
 * the client, reports a launch event and finishes. Otherwise it posts the download URL to the
 * handler. The activity's context is used for every system call and is cast to Activity to finish
 * it.
 */
package cn.egame.terminal.sdk.tv.launch;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.util.List;

import org.json.JSONObject;

final class ClientLaunchTask
        implements Runnable {
    /**
     * Target for the download message posted when the client is missing or older than the server's
     * version.
     */
    private Handler handler;
    private EgameTvLaunchActivity activity;

    ClientLaunchTask(EgameTvLaunchActivity act, Handler handler) {
        this.activity = act;
        this.handler = handler;
    }

    @Override
    public final void run() {
        try {
            // Gives 0 when the client package is not installed, so any positive new_version sends
            // that case to the download branch.
            int version = SdkUtils.getClientVersionCode(this.activity.context);
            String getClientConfigUrl = SdkUtils.buildConfigUrl("http://api.tvlaunch.example", version, 0);
            // A non-200 reply makes fetchText return null. That, and any network or JSON failure,
            // lands in the outer catch, which only logs, so nothing is launched or downloaded.
            String sdkRespStr = SdkUtils.fetchText(getClientConfigUrl, null, EgameTvLaunchActivity.CONNECT_TIMEOUT_MS);
            Logger.logInfo("sdkConfig = " + sdkRespStr);
            JSONObject sdkConfig = new JSONObject(sdkRespStr);
            int code = sdkConfig.optInt("code");
            // Only code 0 is acted on; any other code ends the task with nothing done.
            if (code == 0) {
                JSONObject ext = sdkConfig.optJSONObject("ext");
                int newVersion = ext.optInt("new_version");
                String downloadUrl = ext.optString("download_url");
                Logger.logInfo("need client, local clientVersion = " + version);

                // Example: local 30 against new_version 32 takes the download branch, while a
                // local 32 or higher launches the client.
                if (version >= newVersion) {
                    Logger.logInfo("在客户端内，直接调用启动客户端");
                    try {
                        ActivityManager manager = (ActivityManager) this.activity.context
                                .getSystemService(Context.ACTIVITY_SERVICE);
                        List<ActivityManager.RunningTaskInfo> taskList =
                                manager.getRunningTasks(5);
                        if (taskList != null) {
                            for (int i = 0; i < taskList.size(); i++) {
                                Logger.logInfo(" Task.No" + i + " = "
                                        + taskList.get(i).topActivity.toString());
                            }
                            // If the client's task is directly below, finishing this activity
                            // returns the user to it without a second launch, and no event is
                            // reported.
                            if (taskList.size() >= 2
                                    && taskList.get(1).topActivity
                                    .getPackageName().equals("com.branovex.tv")) {
                                Logger.logInfo("堆栈内为客户端，直接关闭当前游戏");

                                ((Activity) this.activity.context).finish();

                                return;
                            }
                        }
                    } catch (Exception localException) {
                        Logger.logInfo("发生异常，直接启动客户端");
                    }
                    Intent intent = this.activity.context.getPackageManager()
                            .getLaunchIntentForPackage("com.branovex.tv");
                    this.activity.context.startActivity(intent);
                    // The event is reported only after startActivity returns; finish then removes
                    // this launch screen.
                    SdkUtils.reportEvent(this.activity.context, "g_launch_more",
                            SdkUtils.buildStatsParams(this.activity.context), "启动界面");

                    ((Activity) this.activity.context).finish();
                } else {
                    Logger.logInfo("没有安装 或者版本不够，开始下载");
                    // Sent as what 0 with the URL as obj. optString makes the URL empty when the
                    // config lacks download_url.
                    this.handler.obtainMessage(0, downloadUrl).sendToTarget();
                }
            }
        } catch (Exception e) {
            Logger.logInfo(e.getMessage());
        }
    }
}
