// Stand-in for OkGo 3 (com.lzy.okgo.OkGo) under its shrunk name com.lzy.a.a (not served): holds the
// application and the okhttp3 client, and starts GET (a) and POST (b) requests made with real okhttp3.
package com.lzy.a;

import android.app.Application;

import okhttp3.OkHttpClient;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private Application context;
    private OkHttpClient client;

    /** getInstance */
    public static a_2 a() {
        return INSTANCE;
    }

    /** get */
    public static <T> com.lzy.a.j.a_2<T> a(String url) {
        return new com.lzy.a.j.a_2<>(url);
    }

    /** post */
    public static <T> com.lzy.a.j.b_2<T> b(String url) {
        return new com.lzy.a.j.b_2<>(url);
    }

    /** init */
    public a_2 a(Application app) {
        this.context = app;
        return this;
    }

    /** setOkHttpClient */
    public a_2 a(e.x okHttpClient) {
        this.client = okHttpClient.client();
        return this;
    }

    public Application getContext() {
        return context;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
