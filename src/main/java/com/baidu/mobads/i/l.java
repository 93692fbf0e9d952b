/*
 * Ad view holder, implementing c_2, that captures the context, activity, ad info, layout
 * container, ad container, handler and ad view at construction. It also keeps a counter j starting
 * at 0 and an empty per-instance map from strings to integers.
 */
package com.baidu.mobads.i;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.HashMap;

public class l extends com.baidu.mobads.h.b.c_2 implements com.baidu.mobads.f.c_2 {
    private Context c;
    private Activity d;
    private com.baidu.mobads.f.g_2 i;
    private RelativeLayout e;
    public com.baidu.mobads.f.d_2 b;
    private com.baidu.mobads.f.h f;
    private com.baidu.mobads.f.f_2 g;
    private View h;
    private long j = 0;
    private HashMap<String, Integer> k = new HashMap<String, Integer>();

    public l(Context context, Activity activity, com.baidu.mobads.f.g_2 adInfo, RelativeLayout container, com.baidu.mobads.f.d_2 adContainer, com.baidu.mobads.f.h adHandler, View adView) {
        this.c = context;
        this.d = activity;
        this.i = adInfo;
        this.e = container;
        this.b = adContainer;
        this.f = adHandler;
        // Calls a() on the handler right away, so a null handler throws NullPointerException here.
        this.g = adHandler.a();
        this.h = adView;
    }
}
