// Part of the OkGo 3 stand-in (com.lzy.okgo.request.base.Request, not served): the shared builder of
// com.lzy.a.j.a (GET) and com.lzy.a.j.b (POST). Execution makes a real okhttp3 call on the client
// held by com.lzy.a.a and hands the outcome to the callback on the main thread. With
// FIRST_CACHE_THEN_REQUEST a stored, unexpired answer for the cache key goes to the callback's b first,
// and each successful answer is stored under that key (in the app's SharedPreferences).
package com.lzy.a.j;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.lzy.a.i.d_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Collects the params and cache settings, runs the built request on okhttp's client and hands each
 * outcome to the callback on the main thread. This stub keeps cached answers in the app's
 * SharedPreferences, and only once com.lzy.a.a_2 holds the application, while OkGo keeps its cache
 * in an SQLite database.
 */
public abstract class BaseRequest<T, R extends BaseRequest<T, R>> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final String CACHE_FILE = "okgo_cache";

    protected final String url;
    protected final Map<String, List<String>> params = new LinkedHashMap<>();
    private String cacheKey;
    private com.lzy.a.b.b_2 cacheMode = com.lzy.a.b.b_2.NO_CACHE;
    private long cacheTime = -1L;

    protected BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    /** params(key, value, isReplace): replaces an earlier value unless isReplace is false. */
    public R a(String key, String value, boolean... isReplace) {
        boolean replace = isReplace == null || isReplace.length == 0 || isReplace[0];
        List<String> values = params.get(key);
        if (values == null || replace) {
            values = new ArrayList<>();
            params.put(key, values);
        }
        values.add(value == null ? "" : value);
        return self();
    }

    public R a(String key, int value, boolean... isReplace) {
        return a(key, String.valueOf(value), isReplace);
    }

    /** cacheKey */
    public R a(String cacheKey) {
        this.cacheKey = cacheKey;
        return self();
    }

    /** cacheMode */
    public R a(com.lzy.a.b.b_2 cacheMode) {
        this.cacheMode = cacheMode == null ? com.lzy.a.b.b_2.NO_CACHE : cacheMode;
        return self();
    }

    /** cacheTime in ms; -1 never expires. */
    public R a(long cacheTime) {
        this.cacheTime = cacheTime;
        return self();
    }

    protected abstract Request buildRequest();

    /** execute: runs the request; a null callback only sends it. */
    public void a(final com.lzy.a.c.b_2<T> callback) {
        final String key = cacheKey != null ? cacheKey : url;
        final boolean cached = cacheMode == com.lzy.a.b.b_2.FIRST_CACHE_THEN_REQUEST;
        if (cached && callback != null) {
            final String stored = readCache(key);
            if (stored != null) {
                try {
                    // The stored text is converted again by convertResponse through a made-up 200
                    // answer, whereas OkGo stores the converted object itself and hands that back.
                    final T body = callback.convertResponse(new Response.Builder()
                            .request(new Request.Builder().url("http://cache.local/").build())
                            .protocol(okhttp3.Protocol.HTTP_1_1).code(200).message("cache")
                            .body(okhttp3.ResponseBody.create(null, stored)).build());
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.b(d_2.success(body));
                        }
                    });
                } catch (Exception ignored) {
                    // An unreadable stored answer is skipped; the request still runs.
                }
            }
        }
        Request request;
        try {
            request = buildRequest();
        } catch (RuntimeException e) {
            fail(callback, e);
            return;
        }
        com.lzy.a.a_2.a().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        fail(callback, new IOException("HTTP " + response.code() + " " + response.message()));
                        return;
                    }
                    if (callback == null) {
                        return;
                    }
                    if (cached) {
                        String text = response.peekBody(Long.MAX_VALUE).string();
                        writeCache(key, text);
                    }
                    final T body = callback.convertResponse(response);
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.c(d_2.success(body));
                        }
                    });
                } catch (Exception e) {
                    fail(callback, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static <T> void fail(final com.lzy.a.c.b_2<T> callback, final Throwable e) {
        if (callback == null) {
            return;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.a(d_2.<T>error(e));
            }
        });
    }

    private static void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    private static SharedPreferences prefs() {
        Application app = com.lzy.a.a_2.a().getContext();
        return app == null ? null : app.getSharedPreferences(CACHE_FILE, Context.MODE_PRIVATE);
    }

    private String readCache(String key) {
        SharedPreferences prefs = prefs();
        if (prefs == null || !prefs.contains(key)) {
            return null;
        }
        long savedAt = prefs.getLong(key + "#time", 0L);
        if (cacheTime >= 0 && System.currentTimeMillis() - savedAt > cacheTime) {
            return null;
        }
        return prefs.getString(key, null);
    }

    private static void writeCache(String key, String text) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(key, text).putLong(key + "#time", System.currentTimeMillis()).apply();
        }
    }
}
