/*
 * Runs one HTTP or HTTPS request off the main thread and turns the reply into a Result that holds
 * either data or a RequestException. doInBackground hands off to request, which opens the
 * connection and asks the overridable hooks for the timeout, SSL settings, headers and body. It
 * then picks GET or POST, sends the body, and passes the status, headers and stream to
 * parseResponse. parseResponse reads the stream and unwraps gzip if needed, parseBody decodes the
 * bytes to text, and createResult, which subclasses override, builds the final Result. Every
 * exception is caught in request and mapped to a failure with a numeric code, so callers get a
 * Result instead of a thrown error.
 */
package com.ixvevio.pay.net;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 网络操作任务
 */
abstract class HttpTask extends AsyncTask<Void, Void, HttpTask.Result> {

    /**
     * Applied to both the connect timeout and the read timeout, so each phase can wait up to 5000
     * ms on its own.
     */
    private static final int DEFAULT_TIMEOUT = 5 * 1000;
    private static final String CHARSET = "UTF-8";
    private static final String CONTENT_TYPE_HEADER = "Content-Type";

    public static enum RequestMethod {
        GET,
        POST
    }

    private String url;
    /**
     * Left null to let request choose the verb from the body; the first request then stores that
     * choice here, so later calls on the same task keep it.
     */
    private RequestMethod method;

    @Override
    protected Result doInBackground(Void... params) {
        return request(params);
    }

    /**
     * 构造请求，请求方式根据是否有请求参数自动判断
     * @param url 请求连接
     */
    public HttpTask(String url) {
        this(url, null);
    }

    /**
     * 构造指定请求方式的请求
     * @param url 请求连接
     * @param method 请求方式，为null时自动判断
     */
    public HttpTask(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public final String getUrl() {
        return this.url;
    }

    /**
     * 获取Http请求头部信息
     */
    protected Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    /**
     * 获取Post 提交数据的类型
     */
    protected String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + getCharset();
    }

    /**
     * 获取请求参数
     */
    protected byte[] getBody() {
        // Only a non-empty map yields a body; a null or empty map returns null, which request
        // treats as GET when no method was given.
        Map<String, String> params = getParams();
        if (params != null && params.size() > 0) {
            return encodeParams(params, getCharset());
        }
        return null;
    }

    /**
     * 发起网络请求操作
     * @param params - 请求参数
     */
    protected final Result request(Void... params) {
        HttpURLConnection connection = null;
        InputStream stream = null;
        int code = -1;
        try {
            // A malformed URL throws here and is reported with code 0, with the URL in the
            // message.
            URL url = new URL(getUrl());
            connection = (HttpURLConnection) url.openConnection();
            int timeout = getTimeout();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setUseCaches(false);
            connection.setDoInput(true);

            //设置ssl
            if (connection instanceof HttpsURLConnection) {
                // Only https URLs get the custom socket factory and hostname verifier, and each is
                // applied only when its hook returns non-null; otherwise the connection keeps its
                // defaults.
                if ("https".equals(url.getProtocol())) {
                    SSLSocketFactory sslSocketFactory = getSslSocketFactory();
                    if (sslSocketFactory != null) {
                        ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
                    }
                    HostnameVerifier hostnameVerifier = getHostnameVerifier();
                    if (hostnameVerifier != null) {
                        ((HttpsURLConnection) connection).setHostnameVerifier(hostnameVerifier);
                    }
                }
            }

            // 设置头部信息
            Map<String, String> headers = getHeaders();
            if (headers != null && !headers.isEmpty()) {
                Set<String> keys = headers.keySet();
                // Headers must be added before the body is written, because request properties
                // cannot be changed once the output stream has opened the connection.
                for (String key : keys) {
                    connection.addRequestProperty(key, headers.get(key));
                }
            }

            byte[] body = getBody();
            // For example, if getParams returns {a=1} there is a body, so a null method becomes
            // POST; if there are no params, it becomes GET.
            if (method == null) {
                // 自动判断请求方式
                method = (body == null) ? RequestMethod.GET : RequestMethod.POST;
            }
            switch (method) {
                case GET:
                    connection.setRequestMethod("GET");
                    break;
                case POST:
                    connection.setRequestMethod("POST");
                    // A POST without a body sets only the verb and sends no Content-Type and no
                    // output.
                    if (body != null) {
                        connection.setDoOutput(true);
                        connection.addRequestProperty(CONTENT_TYPE_HEADER, getBodyContentType());
                        // Opening the output stream connects, so this must follow all header
                        // setup; the whole body is written before the status is read.
                        DataOutputStream output = new DataOutputStream(connection.getOutputStream());
                        output.write(body);
                        output.close();
                    }
                    break;
            }

            //连接请求
            code = connection.getResponseCode();
            try {
                stream = connection.getInputStream();
            } catch (IOException e) {
                // 这儿有可能发生IOException，改为读取错误流
                stream = connection.getErrorStream();
            }
            // These values are read here because the finally block closes the stream and
            // disconnects as soon as parseResponse returns.
            String errorMsg = connection.getResponseMessage();
            String contentType = connection.getContentType();
            String contentEncoding = connection.getContentEncoding();
            int contentLength = connection.getContentLength();
            return parseResponse(code, errorMsg, contentType, contentEncoding, contentLength,  stream);
        } catch (MalformedURLException e) {
            return Result.failure(new RequestException(0, "Bad URL " + getUrl(), e));
        } catch (SocketTimeoutException e) {
            return Result.failure(new RequestException(2, "socket timeout", e));
        } catch (ConnectTimeoutException e) {
            return Result.failure(new RequestException(2, "connect timeout", e));
        } catch (IOException e) {
            // The branch depends on how far request got: no status gives code 1, a status but no
            // stream gives 3, 401 or 403 gives 5, and anything else gives 4.
            if (code < 0) {
                // Unable to connect to server.
                return Result.failure(new RequestException(1, e));
            } else if (stream == null) {
                return Result.failure(new RequestException(3, e));
            } else if (code == 401 || code == 403) {
                // auth error
                return Result.failure(new RequestException(5, e));
            } else {
                return Result.failure(new RequestException(4, e));
            }
        } catch (RequestException e) {
            // A RequestException thrown by parseResponse or a subclass hook passes through
            // unchanged and keeps its own code.
            return Result.failure(e);
        } catch (Throwable e) {
            // Any other failure, including unchecked exceptions from the hooks or from
            // encodeParams, becomes code 3.
            return Result.failure(new RequestException(3, e));
        } finally {
            // Cleanup runs on every path, after parseResponse has already read the whole stream.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 解析响应数据，状态码不在2xx范围内时抛出异常
     */
    protected Result parseResponse(int code, String errorMsg, String contentType, String contentEncoding, int contentLength, InputStream stream) throws Exception {
        // Runs before the body is read: 401 and 403 end up as failure code 5, any other non-2xx
        // reply as failure code 3 through the Throwable handler.
        if (code == 401 || code == 403) {
            throw new RequestException(5, code + ": " + errorMsg, null);
        }
        if (code < 200 || code >= 300) {
            throw new Exception(code + ": " + errorMsg);
        }
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // Only a gzip Content-Encoding is unwrapped; with any other encoding the raw bytes go to
        // parseBody as they arrived.
        if ("gzip".equalsIgnoreCase(contentEncoding)) {
            stream = new GZIPInputStream(stream);
        }
        // Reads at most 1024 bytes per call until end of stream, so a 3000-byte body takes at
        // least three reads (1024, 1024, 952).
        while (true) {
            int read = stream.read(buffer);
            if (read < 0) {
                break;
            }
            content.write(buffer, 0, read);
        }
        return parseBody(contentType, content.toByteArray(), contentEncoding);
    }

    /**
     * 解析数据，未指定编码时按UTF-8解码
     */
    protected Result parseBody(String contentType, byte[] bytes, String contentEncoding) throws UnsupportedEncodingException {
        // The charset is the Content-Type's charset parameter; an unknown name throws
        // UnsupportedEncodingException, and with none it falls back to UTF-8.
        String charset = CHARSET;
        int at = contentType == null ? -1 : contentType.toLowerCase().indexOf("charset=");
        if (at >= 0) {
            // For example, with text/html; charset="GBK"; x=1 the text after charset= is cut at
            // the first ';', trimmed and unquoted, which gives GBK.
            charset = contentType.substring(at + 8).split(";")[0].trim().replace("\"", "");
        }
        String content = new String(bytes, charset);
        return createResult(contentType, content);
    }

    /**
     * 将响应内容转换为结果，默认返回null
     */
    protected Result createResult(String contentType, String content) {
        // Subclasses override this to return Result.success or Result.failure; if they don't, the
        // task completes with a null result.
        return null;
    }

    /**
     * 解析post请求的参数成字节
     */
    private static byte[] encodeParams(Map<String, String> params, String charset) {
        // Each pair is URL-encoded and followed by '&', so {a=1, b=x y} becomes a=1&b=x+y& in the
        // map's iteration order.
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.append(URLEncoder.encode(entry.getKey(), charset));
                builder.append('=');
                builder.append(URLEncoder.encode(entry.getValue(), charset));
                builder.append('&');
            }
            return builder.toString().getBytes(charset);
        } catch (UnsupportedEncodingException uee) {
            // An unknown charset becomes an unchecked exception, which request catches as a
            // Throwable and reports with code 3.
            throw new RuntimeException("Encoding not supported: " + charset, uee);
        }
    }

    /**
     * success leaves error null and failure leaves data null; the private constructor means these
     * two factories are the only way to create a Result.
     */
    public static class Result {

        public final Object data;
        public final RequestException error;

        private Result(Object data, RequestException e) {
            this.data = data;
            this.error = e;
        }

        public static Result success(Object data) {
            return new Result(data, null);
        }

        public static Result failure(RequestException e) {
            return new Result(null, e);
        }
    }

    /**
     * 获取网络连接超时时间
     */
    protected int getTimeout() {
        return DEFAULT_TIMEOUT;
    }

    /**
     * Used both to encode the body and in the default Content-Type, so overriding it changes both
     * together.
     */
    protected String getCharset() {
        return CHARSET;
    }

    /**
     * 获取请求参数
     */
    protected Map<String, String> getParams() {
        return null;
    }

    protected SSLSocketFactory getSslSocketFactory() {
        return null;
    }

    protected HostnameVerifier getHostnameVerifier() {
        return null;
    }
}
