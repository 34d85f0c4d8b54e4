package com.quatedor.shafa.pay;

/**
 * 资源文件类
 *
 */
public final class R {

    private R() {
    }

}
