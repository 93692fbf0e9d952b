/*
 * Holds the details of one failed HTTP request (error code, URL, message, duration and start time)
 * as a mutable bean whose toString serializes the whole object to JSON through JsonUtil.
 */
package com.obdeno.common.data;

import com.obdeno.common.util.JsonInterface;
import com.obdeno.common.util.JsonUtil;

public class HttpRequestErrorLogData implements JsonInterface {
    private int errorCode;
    private String url;
    private String errorMsg;
    private int requestTime;
    private int startTime;

    /**
     * The span argument is stored as requestTime; both it and startTime are plain ints whose units
     * are set by the caller.
     */
    public HttpRequestErrorLogData(int errorCode, String url, String errorMsg, int span, int startTime){
        this.errorCode = errorCode;
        this.url = url;
        this.errorMsg = errorMsg;
        this.requestTime = span;
        this.startTime = startTime;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getRequestTime() {
        return requestTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public String getUrl() {
        return url;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setRequestTime(int requestTime) {
        this.requestTime = requestTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // The empty-string prefix turns whatever JsonUtil.toJson returns into a String, so a null
        // result prints as the text null.
        return ""+ JsonUtil.toJson(this, getClass());
    }
}
