/*
 * When the download-error dialog's button is clicked, reports the current payment as cancelled;
 * the task argument is not kept.
 */
package cn.egame.terminal.sdk.pay.tv.entrance;

import android.content.DialogInterface;

final class DownloadErrorClickListener implements DialogInterface.OnClickListener {
	DownloadErrorClickListener(ClientDownloadTask task) {
	}

	@Override
	public void onClick(DialogInterface v, int arg1) {
		EgameTvPay.payImpl.payListener.payCancel(EgameTvPay.payImpl.params);
	}
}
