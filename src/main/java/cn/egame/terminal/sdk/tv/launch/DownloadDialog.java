/*
 * Download progress dialog with a progress bar and a percent label. Values set before the views
 * exist are parked in pendingMax and pendingProgress, and onCreate replays them when they are
 * positive. Each change posts a message to ProgressUpdateHandler, which rebuilds the percent text
 * from the bar's current progress and max. The shown flag follows onStart and onStop and decides
 * whether progress reaches the bar or is only stored.
 */
package cn.egame.terminal.sdk.tv.launch;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.NumberFormat;

/**
 * 下载框
 * 
 */
public final class DownloadDialog extends AlertDialog {
	private Context ownerContext;
	ProgressBar progressBar;
	TextView percentText;
	NumberFormat percentFormat;
	private Handler updateHandler;
	/**
	 * Max requested before onCreate found the progress bar.
	 */
	private int pendingMax;
	/**
	 * Progress requested while the dialog was not started; a pending 0 is never replayed.
	 */
	private int pendingProgress;
	/**
	 * True from onStart until onStop.
	 */
	private boolean shown;

	protected DownloadDialog(Context context) {
		super(context);
		this.ownerContext = context;
	}
	
	private void initViews() {
		progressBar = (ProgressBar) findViewById(LaunchResourceIds.getViewId(ownerContext, "pgDownload"));

		percentText = (TextView) findViewById(LaunchResourceIds.getViewId(ownerContext, "pgPercent"));

		percentFormat = NumberFormat.getPercentInstance();
		percentFormat.setMaximumFractionDigits(0);
		updateHandler = new ProgressUpdateHandler(this);
		// Repeats the same view lookup, formatter setup and pending-value replay that onCreate
		// performs.
		requestRedraw();
		if (pendingMax > 0) {
			setMaxValue(pendingMax);
		}

		if (pendingProgress > 0) {
			setProgressValue(pendingProgress);
		}
	}
	
	private void setIndeterminate(boolean indeterminate){
		if(this.progressBar != null){
			this.progressBar.setIndeterminate(indeterminate);
		}
	}
	
	private void requestRedraw() {
		// The message content does not matter, because the handler reads the bar itself;
		// updateHandler must already exist, so this only works after onCreate or initViews.
		updateHandler.sendEmptyMessage(0);
	}
	private int getMaxValue() {
		// Before the bar exists, the parked value stands in for the bar's max.
		return (this.progressBar != null) ? progressBar.getMax() : pendingMax;

	}

	/**
	 * Set the maximum value of the progress.
	 * 
	 * @param max
	 *            the maximum value; kept until the progress bar exists.
	 */
	public final void setMaxValue(int max) {
		if (this.progressBar != null) {
			progressBar.setMax(max);
			requestRedraw();
		} else {
			// Applied later by onCreate, and only if it is above 0.
			pendingMax = max;
		}
	}

	/**
	 * Set the current value of the progress.
	 * 
	 * @param value
	 *            the progress; kept until the dialog is shown.
	 */
	public final void setProgressValue(int value) {
		if (shown) {
			this.progressBar.setProgress(value);
			requestRedraw();
		} else {
			// While the dialog is not started, the value is only stored and the bar is left
			// unchanged.
			pendingProgress = value;
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LaunchResourceIds.getLayoutId(ownerContext, "egame_sdk_tv_launch_download_layout"));
		// A transparent window background means only the layout's own drawing is visible.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		progressBar = (ProgressBar) findViewById(LaunchResourceIds.getViewId(ownerContext, "pgDownload"));
		percentText = (TextView) findViewById(LaunchResourceIds.getViewId(ownerContext, "pgPercent"));

		percentFormat = NumberFormat.getPercentInstance();
		// Percent style with no decimals, e.g. a ratio of 0.456 prints as 46%.
		percentFormat.setMaximumFractionDigits(0);
		updateHandler = new ProgressUpdateHandler(this);
		// Draws the starting label; with the bar's default max of 100 and progress 0 this shows
		// 0%.
		requestRedraw();
		if (pendingMax > 0) {
			setMaxValue(pendingMax);
		}

		if (pendingProgress > 0) {
			setProgressValue(pendingProgress);
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BUTTON_A
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// A键
			Logger.logInfo("点击确认键");
			// The A key is consumed without any action.
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BUTTON_B
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// B键
			Logger.logInfo("点击B键返回退出");
			dismiss();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected final void onStart() {
		super.onStart();
		shown = true;
	}

	@Override
	protected final void onStop() {
		super.onStop();
		shown = false;
	}

}
