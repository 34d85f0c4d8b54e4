/*
 * Loads a Properties file from the app's assets through a Context kept in a static field, which
 * setContext must fill before any lookup. getAssetsProperties logs the reason and returns null
 * when the context is missing or the file cannot be opened or read, and it closes the stream on
 * every path.
 */
package com.quatedor.sdk;

import android.content.Context;

import com.quatedor.sdk.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * @Classname Assets
 * @Description 读取assets静态资源文件工具类
 */
public class Assets {

    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static Properties getAssetsProperties(String fileName) {
        if (context == null) {
            Logger.error("请在application界面调用Assets.setContext方法设置context");
            return null;
        }

        Properties properties = new Properties();
        InputStream is = null;
        try {
            // 获取sdk配置文件
            is = context.getAssets().open(fileName);
            if (is == null) {
                Logger.error("获取配置文件失败");
                return null;
            }
            properties.load(is);
            return properties;
        } catch (IOException e) {
            Logger.error("获取配置文件失败");
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.error("关闭配置文件发生异常");
                }
            }
        }
    }

}
