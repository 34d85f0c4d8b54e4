package com.quatedor.sdk;

/**
 * 资源文件类
 *
 */
public final class R {

    private R() {
    }

}
