/*
 * Performs one countdown step on the launch activity: it lowers the remaining seconds and either
 * shows that number's image or, at zero, stops the timer and starts the game.
 */
package cn.egame.terminal.sdk.tv.launch;

final class CountdownTickRunnable implements Runnable {
	private CountdownTask task;

	CountdownTickRunnable(CountdownTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.activity.countdownSeconds--;
		// From 3, the first step shows number_2 and the third reaches 0.
		if (task.activity.countdownSeconds <= 0) {
			task.activity.countdownTimer.cancel();
			Logger.logInfo("倒计时 进入游戏");
			task.activity.launchGame();
		} else {
			task.activity.countdownImage
					.setImageResource(LaunchResourceIds.getDrawableId(task.activity.context,
							"egame_tv_sdk_launch_number_"
									+ task.activity.countdownSeconds));
		}
	}
}
