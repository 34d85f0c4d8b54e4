package com.quatedor.sdk.listener;

/**
 * @Classname AdSdkListener
 * @Description 展示广告的回调监听器
 */
public interface AdSdkListener {

    /**
     * 开屏广告展示完成回调
     */
    void onComplete();

    /**
     * 展示广告时出现错误的回调
     */
    void onError();

    /**
     * 没有可以展示的广告回调
     */
    void onNoAd();
}
