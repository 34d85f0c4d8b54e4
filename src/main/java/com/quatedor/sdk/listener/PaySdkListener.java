package com.quatedor.sdk.listener;

import com.quatedor.sdk.pay.PayErrorStatus;

/**
 * @Classname PaySdkListener
 * @Description 支付的回调监听器
 */
public interface PaySdkListener {

    /**
     * 支付成功回调
     */
    void onSuccess();

    /**
     * 支付失败或取消的回调
     * @param status - 错误状态
     */
    void onError(PayErrorStatus status);
}
