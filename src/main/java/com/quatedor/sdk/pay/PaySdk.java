package com.quatedor.sdk.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.quatedor.sdk.Assets;
import com.quatedor.sdk.Reflect;
import com.quatedor.sdk.listener.PaySdkListener;
import com.quatedor.sdk.log.Logger;

import java.util.Properties;

/**
 * @Classname PaySdk
 * @Description 支付sdk封装类
 */
public abstract class PaySdk {

    /**
     * Holds the first result for the whole process; a BasePaySdk fallback stays in place until the
     * process restarts.
     */
    private static PaySdk instance;

    public static PaySdk getInstance() {
        if (instance != null) {
            return instance;
        }
        // Needs Assets.setContext to have run first; otherwise properties is null and BasePaySdk
        // is used.
        Properties properties = Assets.getAssetsProperties("pay-sdk.properties");
        if (properties == null) {
            Logger.error("获取支付渠道配置文件失败，请检查渠道sdk里是否存在配置文件。");
            instance = new BasePaySdk();
            return instance;
        } else {
            // The key is sdk.class, the same one the ad config uses, but it is read from a
            // separate file.
            String className = properties.getProperty("sdk.class");
            if (className == null || className.length() == 0) {
                Logger.error("获取支付渠道配置失败，请检查渠道配置文件是否存在 sdk.class 配置项。");
                instance = new BasePaySdk();
                return instance;
            }
            // A null from reflection falls back to BasePaySdk.
            instance = (PaySdk) Reflect.newInstance(className);
            if (instance == null) {
                Logger.error("反射构造支付渠道配置失败，请检查配置的类是否存在或者是否是支持的类型。");
                instance = new BasePaySdk();
            }
            // Logged whether or not construction succeeded.
            Logger.info("初始化支付渠道成功");
        }
        return instance;
    }

    /**
     * 初始化Application
     * @param application - Application上下文
     * @return int - 初始化结果
     */
    public abstract int initApplication(Application application);

    /**
     * 初始化Activity
     * @param activity - Activity上下文
     * @return int - 初始化结果
     */
    public abstract int initActivity(Activity activity);

    /**
     * 发起支付
     * @param activity - 需要依赖的Activity
     * @param payInfo - 支付渠道配置
     * @param listener - 支付监听者回调
     */
    public abstract void pay(final Activity activity, PayInfo payInfo, PaySdkListener listener);

    /**
     * Activity的onActivityResult方法回传调用
     * @param requestCode activity被调起传递的参数
     * @param resultCode 当前activity发生的结果
     * @param data 回调传递的数据
     */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

}
