/*
 * TimerTask that on each run posts a CountdownTickRunnable to the activity's UI thread, so the
 * tick can touch views.
 */
package cn.egame.terminal.sdk.tv.launch;

import java.util.TimerTask;

/**
 * 倒计时：每秒在界面线程上走一步
 */
final class CountdownTask extends TimerTask {
	EgameTvLaunchActivity activity;

	CountdownTask(EgameTvLaunchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.runOnUiThread(new CountdownTickRunnable(this));
	}
}
