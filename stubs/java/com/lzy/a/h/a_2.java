// Stand-in for OkGo's HttpLoggingInterceptor under its shrunk name com.lzy.a.h.a (not served): an okhttp3
// interceptor that writes each request and answer to java.util.logging under the given tag.
package com.lzy.a.h;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Logs each request and answer through java.util.logging at the set level. This stub writes any
 * request body as UTF-8 text and cuts answer bodies at 1 MB, while OkGo's interceptor logs only
 * plain-text bodies and omits binary ones.
 */
public class a_2 implements Interceptor {
    /** Print level. */
    public enum a_3 {
        NONE, BASIC, HEADERS, BODY
    }

    private final Logger logger;
    private a_3 printLevel = a_3.NONE;
    private Level level = Level.INFO;

    public a_2(String tag) {
        logger = Logger.getLogger(tag);
    }

    /** setPrintLevel */
    public void a(a_3 printLevel) {
        this.printLevel = printLevel;
    }

    /** setColorLevel */
    public void a(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel == a_3.NONE) {
            return chain.proceed(request);
        }
        boolean headers = printLevel == a_3.HEADERS || printLevel == a_3.BODY;
        boolean body = printLevel == a_3.BODY;
        StringBuilder out = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        if (headers) {
            out.append('\n').append(request.headers());
        }
        if (body && request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            out.append('\n').append(buffer.readUtf8());
        }
        logger.log(level, out.toString());
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            logger.log(level, "<-- HTTP FAILED: " + e);
            throw e;
        }
        StringBuilder in = new StringBuilder("<-- ").append(response.code()).append(' ').append(response.message())
                .append(' ').append(response.request().url())
                .append(" (").append((System.nanoTime() - start) / 1000000L).append("ms)");
        if (headers) {
            in.append('\n').append(response.headers());
        }
        if (body && response.body() != null) {
            in.append('\n').append(response.peekBody(1024L * 1024L).string());
        }
        logger.log(level, in.toString());
        return response;
    }
}
