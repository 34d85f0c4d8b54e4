/*
 * Callbacks through which a payment reports success, failure with an error code, or cancellation.
 */
package cn.egame.terminal.sdk.pay.tv;

import java.util.Map;

/**
 * 支付结果回调
 */
public interface EgameTvPayListener {
	void paySuccess(Map<String, String> params);

	void payFailed(Map<String, String> params, int errorCode);

	void payCancel(Map<String, String> params);
}
