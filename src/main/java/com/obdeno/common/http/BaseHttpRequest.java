/*
 * Abstract HTTP request that holds what every concrete request shares: the target URL, headers, a
 * redirect looked up once at construction, a trace recorder, a response holder, the retry count,
 * an SSL context and a progress callback. Subclasses do the sending in execute and post, and
 * callers read the outcome through getResponse.
 */
package com.obdeno.common.http;

import android.support.annotation.Nullable;

import com.obdeno.common.task.ProgressCallback;
import com.obdeno.common.test.HostRedirector;
import com.obdeno.common.test.RedirectResult;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

public abstract class BaseHttpRequest {
    protected ProgressCallback callback;

    protected int progress;

    /**
     * Number of attempts the retry loops make, not extra retries; 3 means up to three tries.
     */
    protected int retryCount = 3;
    protected Map<String, String> headers;
    @Nullable
    protected RedirectResult redirect;

    /**
     * Created up front, so getResponse has an object to return even when no attempt gets a
     * response.
     */
    protected HttpResponseData response = new HttpResponseData();
    protected HttpTraceData trace;

    protected SSLContext sslContext;
    protected String url;

    private String host;

    public BaseHttpRequest(String url, Map<String, String> headers, HttpTraceData trace) {
        this(url, headers, null, trace);
    }

    public BaseHttpRequest(String url, Map<String, String> headers,
                           String method, HttpTraceData trace) {
        this.trace = trace;
        this.url = url;
        // Looked up once here; a null result means requests go to url itself.
        redirect = HostRedirector.redirect(url);
        this.headers = headers;

        try {
            host = new URL(url).getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送请求
     */
    public abstract void execute();

    /**
     * 设置超时时间
     *
     * @param timeoutMilliseconds 超时时间
     */
    public abstract void setTimeout(int timeoutMilliseconds) ;

    public void setCallback(ProgressCallback callback) {
        this.callback = callback;
    }

    public abstract void post(Map<String, String> params, String fileParameterName, List<String> fileList);

    public HttpResponseData getResponse() {
        return response;
    }

    /**
     * 设置重试次数
     *
     * @param count 尝试次数
     */
    public abstract void setRetryCount(int count);
}
