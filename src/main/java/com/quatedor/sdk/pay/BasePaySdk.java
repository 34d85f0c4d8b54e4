/*
 * Default pay SDK: both init calls do no work and return 0, and pay ignores the activity and
 * PayInfo and reports FAILURE synchronously to the listener, which must not be null. Activity
 * results are dropped.
 */
package com.quatedor.sdk.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.quatedor.sdk.listener.PaySdkListener;

/**
 * @Classname BasePaySdk
 * @Description 未配置支付渠道时使用的默认实现，支付总是失败
 */
public class BasePaySdk extends PaySdk {

    @Override
    public int initApplication(Application application) {
        return 0;
    }

    @Override
    public int initActivity(Activity activity) {
        return 0;
    }

    @Override
    public void pay(final Activity activity, PayInfo payInfo, PaySdkListener listener) {
        listener.onError(PayErrorStatus.FAILURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

}
