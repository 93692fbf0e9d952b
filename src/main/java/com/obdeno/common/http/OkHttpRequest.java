/*
 * Performs blocking HTTP GET and POST requests through OkHttp and writes the outcome into the
 * inherited response object and trace. Each request first sets both timeouts on one lazily created
 * builder owned by the instance, then builds headers and the target URL, builds a fresh client
 * from the builder, runs the call synchronously and copies status, content type and the body
 * stream into response. POST sends a url-encoded form when no field name or file list is given,
 * otherwise a multipart form whose file parts report upload progress to the inherited callback.
 * I/O failures are turned into response codes instead of being thrown.
 */
package com.obdeno.common.http;

import android.content.Context;
import android.os.Build;

import com.obdeno.common.BaseApplication;
import com.obdeno.common.prefs.AppPreferences;
import com.obdeno.common.prefs.Logger;
import com.obdeno.common.task.ProgressCallback;
import com.obdeno.common.test.RedirectResult;
import com.obdeno.common.util.SystemInfo;
import com.obdeno.common.util.Utility;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

public final class OkHttpRequest extends BaseHttpRequest {

    /**
     * Milliseconds, used as both connect and read timeout. It is only copied onto the builder when
     * a request starts, so setTimeout takes effect from the next execute or post.
     */
    private int timeout = 30000;
    /**
     * Created on first access and then reused by every request on this instance, so settings made
     * on it persist between calls; each request builds its own client from its current state.
     */
    private final Lazy okHttpClientBuilder = LazyKt.lazy((Function0<OkHttpClient.Builder>) OkHttpBuilderProvider.INSTANCE);

    @Override
    public void setRetryCount(int retryCount) {
    }

    public OkHttpRequest(String url, Map<String, String> headerMap, HttpTraceData trace) {
        super(url, headerMap, trace);
    }

    /**
     * Receives the size of each chunk just written, not a running total; the multipart code in
     * post adds these up itself.
     */
    interface ProgressListener {
        void onBytesWritten(long totalBytesWritten);
    }

    private OkHttpClient.Builder getClientBuilder() {
        Lazy lazy = this.okHttpClientBuilder;
        return (OkHttpClient.Builder) lazy.getValue();
    }

    /**
     * A null file fails here with NullPointerException, before any request is built. The media
     * type becomes the part's content type.
     */
    private RequestBody createFileBody(final MediaType mediaType, final File content, ProgressListener listener) {
        if (content == null) {
            throw new NullPointerException("content == null");
        }
        return (RequestBody) new ProgressFileBody(mediaType, content, listener);
    }

    private Headers buildHeaders() {
        // A caller-supplied header map replaces all three defaults, so Charset, Accept-Encoding
        // and User-Agent are sent only when headers is null. Headers.Builder.add appends, so a
        // name already in the map is sent twice if added again below.
        Headers.Builder overrideHeaders = new Headers.Builder();
        if (headers == null) {
            overrideHeaders.add("Charset", "UTF-8");
            overrideHeaders.add("Accept-Encoding", "gzip");
            overrideHeaders.add("User-Agent", SystemInfo.getUserAgent());
        } else {
            for (Map.Entry<String,String> entry : headers.entrySet()) {
                overrideHeaders.add(entry.getKey(), entry.getValue());
            }
        }

        Context context = BaseApplication.getInstance();
        AppPreferences preferences = new AppPreferences(context);
        // Added on every request, whichever branch built the other headers.
        overrideHeaders.add("AUTH", preferences.getAuth());
        if (Build.VERSION.SDK_INT >= 14) {
            // Asks the server to close the connection after the response, so each request opens a
            // new connection.
            overrideHeaders.add("Connection", "close");
        }
        Headers build = overrideHeaders.build();
        return build;
    }

    private String resolveUrl() {
        String url;
        // A redirect result, when present, replaces the constructor URL as the request target.
        if (redirect != null) {
            RedirectResult r = redirect;
            if (r == null) {
                throw new NullPointerException();
            }
            url = r.url;
        } else {
            url = this.url;
        }
        // Records the URL actually requested, so the trace shows the redirect target rather than
        // the original.
        trace.setUrl(url);
        return url;
    }

    /**
     * get请求
     */
    @Override
    public void execute() {
        trace.setType("GET");
        // Timeouts go onto the shared builder before build(), so the client built below picks them
        // up.
        getClientBuilder().connectTimeout((long)timeout, TimeUnit.MILLISECONDS);
        getClientBuilder().readTimeout((long)timeout, TimeUnit.MILLISECONDS);

        Request.Builder requestBuilder = new Request.Builder();
        Request request =  requestBuilder.headers(buildHeaders())
                        .url(resolveUrl())
                        .build();

        // These two marks bracket only client construction and call creation; network time falls
        // between setResponseStart and setResponseEnd.
        trace.setRequestStart();
        OkHttpClient client = getClientBuilder().build();
        Call call = client.newCall(request);
        trace.setRequestEnd();
        try {
            trace.setResponseStart();
            // Blocks the calling thread until the response headers arrive or an IOException is
            // thrown.
            Response okResponse = call.execute();
            trace.code = okResponse.code();
            response.code = okResponse.code();
            response.contentType = okResponse.headers().get("Content-Type");
            // The body is decompressed here only when the server says gzip, because a request that
            // sets Accept-Encoding itself receives the raw compressed body from OkHttp. The stream
            // is left open and handed to whoever reads response.is.
            response.is = "gzip".equalsIgnoreCase(okResponse.header("Content-Encoding")) ? new GZIPInputStream(okResponse.body().byteStream()) : okResponse.body().byteStream();
            trace.setResponseEnd();
        } catch (IOException e) {
            trace.setError(e);
            // SocketTimeoutException is a subclass of InterruptedIOException, so it has to be
            // tested inside this branch. Other interruptions only log and leave response.code as
            // it was.
            if (e instanceof InterruptedIOException) {
                if (e instanceof SocketTimeoutException) {
                    e.printStackTrace();
                    response.setCode(408);
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append("IIIIIIIIIIIIIIIIIIIIIIIIInterruptedIOException, get method=");
                    // This looks up the original url, not the redirect.
                    String urlParam = Utility.getUrlParam(url, "method");
                    sb.append(urlParam);
                    Logger.log(sb.toString());
                }
            } else {
                e.printStackTrace();
                // Every other IOException, such as an unknown host or a refused connection, is
                // reported as 404.
                response.setCode(404);
            }
        }
    }

    /**
     * Sets the connection timeout in milliseconds.
     * @param timeout
     */
    @Override
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * post请求
     */
    @Override
    public void post(Map<String, String> param, String fieldName, List<String> fileList) {
        trace.setType("POST");
        trace.setParams(param);
        Map<String, String> paramMap = param;
        // The url-encoded branch is taken when either argument is null. A non-null but empty file
        // list still takes the multipart path.
        if (fieldName == null || fileList == null) {
            getClientBuilder().connectTimeout((long)timeout, TimeUnit.MILLISECONDS);
            getClientBuilder().readTimeout((long)timeout, TimeUnit.MILLISECONDS);
            FormBody formBody;
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            // With a null map an empty form body is sent.
            if (paramMap != null) {
                for (Map.Entry<String,String> entry : paramMap.entrySet()) {
                    formBodyBuilder.add(entry.getKey(), entry.getValue());
                }
            }
            formBody = formBodyBuilder.build();
            Request.Builder requestBuilder = new Request.Builder();
            Request request = requestBuilder.headers(buildHeaders())
                            .url(resolveUrl())
                            .post((RequestBody)formBody)
                            .build();
            trace.setRequestStart();
            OkHttpClient client = getClientBuilder().build();
            Call call = client.newCall(request);
            trace.setRequestEnd();
            try {
                trace.setResponseStart();
                Response okResponse = call.execute();
                trace.code = okResponse.code();
                response.code = okResponse.code();
                response.contentType = okResponse.headers().get("Content-Type");
                response.is = "gzip".equalsIgnoreCase(okResponse.header("Content-Encoding")) ? new GZIPInputStream(okResponse.body().byteStream()) : okResponse.body().byteStream();
                trace.setResponseEnd();
            } catch (IOException e) {
                trace.setError(e);
                if (e instanceof InterruptedIOException) {
                    if (e instanceof SocketTimeoutException) {
                        e.printStackTrace();
                        response.setCode(408);
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append("IIIIIIIIIIIIIIIIIIIIIIIIInterruptedIOException, get method=");
                        String urlParam = Utility.getUrlParam(url, "method");
                        sb.append(urlParam);
                        Logger.log(sb.toString());
                    }
                } else {
                    e.printStackTrace();
                    response.setCode(404);
                }
            }
            return;
        }

        // Ref.LongRef boxes the counters so the anonymous listeners can update them. Both counters
        // are shared by every file part of this one request.
        final Ref.LongRef mTotalSize = new Ref.LongRef();
        mTotalSize.element = 0L;
        final Ref.LongRef byteCount = new Ref.LongRef();
        byteCount.element = 0L;

        getClientBuilder().connectTimeout((long)timeout, TimeUnit.MILLISECONDS);
        getClientBuilder().readTimeout((long)timeout, TimeUnit.MILLISECONDS);

        MultipartBody.Builder multipartBodyBuilder =  new MultipartBody.Builder().setType(MultipartBody.FORM);

        if (paramMap != null) {
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                multipartBodyBuilder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }

        Iterable<String> filePaths = fileList;
        // collectionSizeOrDefault returns the list's own size, which is used as the initial
        // capacity; 10 applies only to an Iterable that is not a Collection.
        Collection<File> files = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(filePaths, 10));
        for (String filePath : filePaths) {
            files.add(new File(filePath));
        }

        for (File file : files) {
            // The total is complete before any byte is sent, because file bodies only write during
            // call.execute below. A path that does not exist counts as zero here and fails when
            // its body is written.
            mTotalSize.element += file.length();
            String fileName = file.getName();
            MediaType mediaType = MultipartBody.FORM;
            RequestBody fileBody = createFileBody(mediaType, file, new ProgressListener() {
                @Override
                public void onBytesWritten(long totalBytesWritten) {
                    // Chunk sizes from all files accumulate into one count, so the percentage
                    // covers the whole upload and not a single file.
                    byteCount.element += totalBytesWritten;
                    ProgressCallback callback = OkHttpRequest.this.callback;
                    if (callback != null) {
                        // Computed in float. Example: files of 1000 and 3000 bytes give a total of
                        // 4000; after the first 2048-byte chunk, 2048 * 100 / 4000 = 51.2, which
                        // is truncated to 51.
                        int percent = (int) ((byteCount.element * 100.0f) / mTotalSize.element);
                        callback.onProgress(percent);
                    }
                }
            });
            // Every file is sent under the same form field name, with its own file name as the
            // part's filename.
            multipartBodyBuilder.addFormDataPart(fieldName, fileName, fileBody);
        }

        // OkHttp's MultipartBody.Builder.build requires at least one part, so an empty file list
        // needs at least one parameter.
        MultipartBody requestBody =  multipartBodyBuilder.build();

        final Request.Builder requestBuilder = new Request.Builder();
        final Request request =  requestBuilder.headers(buildHeaders())
                            .url(resolveUrl())
                            .post((RequestBody)requestBody)
                            .build();
        trace.setRequestStart();
        OkHttpClient client = getClientBuilder().build();
        Call call = client.newCall(request);
        trace.setRequestEnd();
        try {
            trace.setResponseStart();
            Response okResponse = call.execute();
            trace.code = okResponse.code();
            response.code = okResponse.code();
            response.contentType = okResponse.headers().get("Content-Type");
            // Same status, gzip and stream handling as in execute, and the same error-to-code
            // mapping below.
            response.is = "gzip".equalsIgnoreCase(okResponse.header("Content-Encoding")) ? new GZIPInputStream(okResponse.body().byteStream()) : okResponse.body().byteStream();
            trace.setResponseEnd();
        } catch (IOException e) {
            trace.setError(e);
            if (e instanceof InterruptedIOException) {
                if (e instanceof SocketTimeoutException) {
                    e.printStackTrace();
                    response.setCode(408);
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append("IIIIIIIIIIIIIIIIIIIIIIIIInterruptedIOException, get method=");
                    String urlParam = Utility.getUrlParam(url, "method");
                    sb.append(urlParam);
                    Logger.log(sb.toString());
                }
            } else {
                e.printStackTrace();
                response.setCode(404);
            }
        }
    }
}
