/*
 * Exception of a network request that carries a numeric category in code, alongside the usual
 * message and cause.
 */
package com.ixvevio.pay.net;

/**
 * 网络请求异常，code：0 URL错误，1 无响应，2 超时，3 无数据流或意外错误，4 其他IO错误，5 HTTP 401/403
 */
public class RequestException extends Exception {

    public final int code;

    public RequestException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public RequestException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }
}
