/*
 * Forwards each payment result, with its params and any error code, to the listener stored in
 * EgamePayView, then finishes that view whatever the outcome.
 */
package cn.egame.terminal.sdk.pay.tv.entrance;

import cn.egame.terminal.sdk.pay.tv.EgameTvPayListener;

import java.util.Map;

/**
 * 核心sdk的支付回调: 转给游戏的回调并关闭支付界面
 */
final class PayActivityContext implements EgameTvPayListener {
	private EgamePayView payView;

	PayActivityContext(EgamePayView payView) {
		this.payView = payView;
	}

	@Override
	public void paySuccess(Map<String, String> params) {
		payView.payListener.paySuccess(params);
		payView.finish();
	}

	@Override
	public void payFailed(Map<String, String> params, int errorCode) {
		payView.payListener.payFailed(params, errorCode);
		payView.finish();
	}

	@Override
	public void payCancel(Map<String, String> params) {
		payView.payListener.payCancel(params);
		payView.finish();
	}
}
