/*
 * Default ad SDK with nothing to show: both init calls do no work and return 0, and a splash
 * request is answered synchronously with onNoAd, so the listener must not be null.
 */
package com.quatedor.sdk.ad;

import android.app.Activity;
import android.app.Application;

import com.quatedor.sdk.listener.AdSdkListener;

/**
 * @Classname BaseAdSdk
 * @Description 未配置广告渠道时使用的默认实现，没有广告可以展示
 */
public class BaseAdSdk extends AdSdk {

    @Override
    public int initApplication(Application application) {
        return 0;
    }

    @Override
    public int initActivity(Activity activity) {
        return 0;
    }

    @Override
    public void loadSplashAd(Activity activity, AdSdkListener listener) {
        listener.onNoAd();
    }

}
