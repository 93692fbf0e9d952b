package com.obdeno.common.task;

import android.os.AsyncTask;

import com.obdeno.common.http.BaseHttpRequest;
import com.obdeno.common.http.HttpResponseData;
import com.obdeno.common.http.HttpTraceData;
import com.obdeno.common.http.OkHttpRequest;
import com.obdeno.common.prefs.Logger;
import com.obdeno.common.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Issues one API request built from the params map of getBaseParams (keys method, url,
 * api_version, deviceid, http_type, plus the call's own) and hands the parsed answer to its
 * listener. Run it as an AsyncTask with (url, params), or call {@link #request} synchronously.
 */
public class ProgressCallback extends AsyncTask<Object, Integer, HttpJSONData> {

    /**
     * Every callback a caller may implement; each has an empty default, so an implementation
     * overrides only the ones it needs. The answer goes to onResult, onResponse and onSuccess
     * whatever its status; a status other than 200 also goes to onError and onFailure; onComplete
     * and onFinish come last.
     */
    public interface Listener {
        default void onStart() {
        }

        default void onProgress(int progress) {
        }

        default void onResult(HttpJSONData data) {
        }

        default void onResponse(HttpJSONData data) {
        }

        default void onSuccess(HttpJSONData data) {
        }

        default void onError(HttpJSONData data) {
        }

        default void onFailure(HttpJSONData data) {
        }

        default void onComplete() {
        }

        default void onFinish() {
        }
    }

    /** The names callers use for {@link Listener}. */
    public interface Callback extends Listener {
    }

    public interface ResultCallback extends Listener {
    }

    public interface TaskListener extends Listener {
    }

    public interface OnTaskListener extends Listener {
    }

    public interface ResultListener extends Listener {
    }

    /**
     * Sees every answer before the listener does (AsyncTaskManager checks the login state here).
     */
    public interface ResponseListener {
        void onResponse(HttpJSONData data);
    }

    private Listener listener;
    private ResponseListener responseListener;
    private Object[] params;
    private boolean showLoading = true;
    private boolean silent;
    private int offset;

    public ProgressCallback setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public ProgressCallback setCallback(Listener listener) {
        return setListener(listener);
    }

    public ProgressCallback setTaskListener(Listener listener) {
        return setListener(listener);
    }

    public ProgressCallback setOnTaskListener(Listener listener) {
        return setListener(listener);
    }

    public ProgressCallback setResultListener(Listener listener) {
        return setListener(listener);
    }

    public ProgressCallback setResponseListener(ResponseListener responseListener) {
        this.responseListener = responseListener;
        return this;
    }

    /**
     * The (url, params) pair used when the task is executed without arguments.
     */
    public void setParams(Object[] params) {
        this.params = params;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    /**
     * A silent task writes nothing to the log.
     */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /**
     * Sent as the "offset" parameter of a paged list request.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Upload progress from the request, passed on to the listener on the UI thread.
     */
    public void onProgress(int progress) {
        publishProgress(progress);
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected HttpJSONData doInBackground(Object... args) {
        Object[] p = (args != null && args.length > 1) ? args : params;
        return request((String) p[0], (Map<String, String>) p[1],
                p.length > 3 ? (String) p[2] : null, p.length > 3 ? (java.util.List<String>) p[3] : null);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (listener != null && values.length > 0) {
            listener.onProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(HttpJSONData data) {
        if (responseListener != null) {
            responseListener.onResponse(data);
        }
        Listener l = listener;
        if (l == null) {
            return;
        }
        l.onResult(data);
        l.onResponse(data);
        l.onSuccess(data);
        if (data.getStatus() != 200) {
            l.onError(data);
            l.onFailure(data);
        }
        l.onComplete();
        l.onFinish();
    }

    /**
     * Sends the request on the calling thread and parses the answer. "http_type" post sends the
     * params as a form, anything else as a GET query; the "url" and "http_type" entries only steer
     * the request and are not sent. A body that is not a JSON object turns a 200 into 400 with
     * ErrorMsg "json解析失败".
     */
    public HttpJSONData request(String url, Map<String, String> params) {
        return request(url, params, null, null);
    }

    /** As {@link #request(String, Map)}; a post with files goes as multipart, the files under fileField. */
    public HttpJSONData request(String url, Map<String, String> params, String fileField, java.util.List<String> files) {
        Map<String, String> sent = new HashMap<>();
        if (params != null) {
            sent.putAll(params);
        }
        String httpType = sent.remove("http_type");
        sent.remove("url");
        if (offset > 0) {
            sent.put("offset", String.valueOf(offset));
        }

        HttpTraceData trace = new HttpTraceData();
        BaseHttpRequest httpRequest;
        if ("post".equalsIgnoreCase(httpType)) {
            httpRequest = new OkHttpRequest(url, null, trace);
            httpRequest.setCallback(this);
            httpRequest.post(sent, fileField, files);
        } else {
            httpRequest = new OkHttpRequest(withQuery(url, sent), null, trace);
            httpRequest.setCallback(this);
            httpRequest.execute();
        }

        HttpResponseData response = httpRequest.getResponse();
        int status = response.getCode();
        InputStream is = response.getIs();
        String body = is == null ? "" : Utility.readStream(is);
        if (!silent) {
            Logger.log("request " + url + " -> " + status + " " + body);
        }

        JSONObject result = new JSONObject();
        if (body.trim().length() > 0) {
            try {
                result = new JSONObject(body);
            } catch (JSONException e) {
                if (status == 200) {
                    status = 400;
                }
                try {
                    result.put("ErrorMsg", "json解析失败");
                } catch (JSONException ignored) {
                }
            }
        }
        return new HttpJSONData(status, result);
    }

    private static String withQuery(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        char sep = url.indexOf('?') < 0 ? '?' : '&';
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                sb.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(e.getValue() == null ? "" : URLEncoder.encode(e.getValue(), "UTF-8"));
                sep = '&';
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
