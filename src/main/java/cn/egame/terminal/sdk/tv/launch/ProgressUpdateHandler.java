/*
 * Rebuilds the dialog's percent label whenever a message arrives, whatever it contains. It reads
 * the bar's progress and max and writes the ratio in bold; when there is no formatter it clears
 * the label instead.
 */
package cn.egame.terminal.sdk.tv.launch;

import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

/**
 * 更新下载框百分比的Handler
 * 
 */
final class ProgressUpdateHandler extends Handler {
	private DownloadDialog dialog;

	ProgressUpdateHandler(DownloadDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		int progress = dialog.progressBar.getProgress();
		int max = dialog.progressBar.getMax();
		if (dialog.percentFormat != null) {
			// Dividing as double keeps the fraction: 45 / 100 gives 0.45, formatted as 45%.
			double percent = (double) progress / max;
			String tmp = dialog.percentFormat.format(percent);
			SpannableString sb = new SpannableString(tmp);
			sb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0,
					sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			dialog.percentText.setText(sb);
		} else {
			dialog.percentText.setText("");
		}
	}
}
