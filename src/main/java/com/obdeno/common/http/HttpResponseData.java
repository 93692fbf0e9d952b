package com.obdeno.common.http;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * What one request got back: the status code, the content type and the body stream, handed over
 * unread. The request classes fill it in; whoever reads the stream closes it.
 */
public class HttpResponseData {
    int code;
    String contentType;
    InputStream is;
    HttpURLConnection connection;

    public HttpResponseData() {
    }

    public void setConnection(HttpURLConnection connection) {
        this.connection = connection;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setIs(InputStream is) {
        this.is = is;
    }

    public int getCode() {
        return code;
    }

    public String getContentType() {
        return contentType;
    }

    public InputStream getIs() {
        return is;
    }
}
