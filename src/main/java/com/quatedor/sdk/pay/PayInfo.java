package com.quatedor.sdk.pay;

/**
 * @Classname PayInfo
 * @Description 支付请求，由渠道sdk读取其配置
 */
public class PayInfo {
}
