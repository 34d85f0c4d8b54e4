package com.quatedor.sdk;

import com.quatedor.sdk.log.Logger;

/**
 * @Classname Reflect
 * @Description 反射工具类
 */
public class Reflect {

    /**
     * 通过类名反射构造实例
     * @param className - 完整类名
     * @return Object - 构造的实例，类无法构造时返回null
     */
    public static Object newInstance(String className) {
        try {
            // Needs an accessible no-argument constructor. Catching Throwable also turns a missing
            // class or a failing static initializer into null.
            return Class.forName(className).newInstance();
        } catch (Throwable e) {
            Logger.error("反射构造类失败：" + className);
            return null;
        }
    }

}
