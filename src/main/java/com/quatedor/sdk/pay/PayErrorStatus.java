package com.quatedor.sdk.pay;

/**
 * @Classname PayErrorStatus
 * @Description 支付错误的枚举类
 */
public enum PayErrorStatus {
    /**
     *  支付失败
     */
    FAILURE,

    /**
     *  支付取消
     */
    CANCEL;
}
