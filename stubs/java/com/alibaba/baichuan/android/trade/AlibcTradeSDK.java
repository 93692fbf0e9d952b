// Stand-in for the Alibaba Baichuan trade SDK (not served): init keeps the application context and succeeds; there is no
// Taobao client to talk to.
package com.alibaba.baichuan.android.trade;

import android.app.Application;

import com.ali.auth.third.core.context.KernelContext;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public final class AlibcTradeSDK {

    private AlibcTradeSDK() {
    }

    public static void asyncInit(Application application, AlibcTradeInitCallback callback) {
        KernelContext.context = application.getApplicationContext();
        callback.onSuccess();
    }

    public static void destory() {
        KernelContext.context = null;
    }
}
