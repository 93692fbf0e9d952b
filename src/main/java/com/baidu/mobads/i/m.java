/*
 * d_2 implementation that holds a context, a final b_2 callback, and four atomic boolean flags
 * that all start false. It also keeps two groups of integer settings, each initialised to 0, 2 and
 * 15.
 */
package com.baidu.mobads.i;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

public class m implements com.baidu.mobads.f.d_2 {
    private int g = 0;
    private int h = 2;
    private int i = 15;
    private int j = 0;
    private int k = 2;
    private int l = 15;
    private Context a;
    private final b_2 b;
    private AtomicBoolean c;
    private AtomicBoolean d;
    private AtomicBoolean e;
    private AtomicBoolean f;

    public m(Context context, b_2 callback) {
        this.a = context;
        this.b = callback;
        this.c = new AtomicBoolean(false);
        this.d = new AtomicBoolean(false);
        this.e = new AtomicBoolean(false);
        this.f = new AtomicBoolean(false);
    }
}
