package com.quatedor.sdk.ad;

import android.app.Activity;
import android.app.Application;

import com.quatedor.sdk.Assets;
import com.quatedor.sdk.Reflect;
import com.quatedor.sdk.listener.AdSdkListener;
import com.quatedor.sdk.log.Logger;

import java.util.Properties;

/**
 * @Classname AdSdk
 * @Description 广告服务封装类，可通过配置文件[ad-sdk.properties]获得广告sdk实体
 */
public abstract class AdSdk {

    /**
     * Cached after the first call; later calls never reread the config file, even if the first
     * result was a fallback.
     */
    private static AdSdk instance;

    public static AdSdk getInstance() {
        if (instance != null) {
            return instance;
        }
        // With no context set, this gets null and falls back to BaseAdSdk, so setContext must run
        // before the first getInstance.
        Properties properties = Assets.getAssetsProperties("ad-sdk.properties");
        if (properties == null) {
            Logger.error("获取广告渠道配置文件失败，请检查渠道sdk里是否存在配置文件。");
            instance = new BaseAdSdk();
            return instance;
        } else {
            String className = properties.getProperty("sdk.class");
            if (className == null || className.length() == 0) {
                Logger.error("获取广告渠道配置失败，请检查渠道配置文件是否存在 sdk.class 配置项。");
                instance = new BaseAdSdk();
                return instance;
            }
            // If reflection yields null, BaseAdSdk is used, though the success message below still
            // logs.
            instance = (AdSdk) Reflect.newInstance(className);
            if (instance == null) {
                Logger.error("反射构造广告渠道配置失败，请检查配置的类是否存在或者是否是支持的类型。");
                instance = new BaseAdSdk();
            }
            Logger.info("初始化广告渠道成功");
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
     * 展示开屏广告
     * @param activity - 广告需要依赖的Activity
     * @param listener - 展示广告的回调
     */
    public abstract void loadSplashAd(Activity activity, AdSdkListener listener);


}
