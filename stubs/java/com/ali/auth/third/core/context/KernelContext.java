// Stand-in for the Alibaba auth kernel context (not served): holds the application context that
// AlibcTradeSDK.asyncInit hands in.
package com.ali.auth.third.core.context;

import android.content.Context;

public final class KernelContext {
    public static volatile Context context;

    private KernelContext() {
    }

    public static Context getApplicationContext() {
        return context;
    }
}
