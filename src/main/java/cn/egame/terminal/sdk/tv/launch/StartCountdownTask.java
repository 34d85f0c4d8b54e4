/*
 * Runs once after the logo delay. It hides the logo, schedules the activity's shared countdownTask
 * every second after a 1 s delay, and sets ready so input is accepted.
 */
package cn.egame.terminal.sdk.tv.launch;

import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

final class StartCountdownTask extends TimerTask {
	private EgameTvLaunchActivity activity;

	StartCountdownTask(EgameTvLaunchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.logoView.setVisibility(View.GONE);
		activity.countdownTimer = new Timer();
		activity.countdownTimer.schedule(activity.countdownTask, 1000, 1000);
		activity.ready = true;
	}

}
