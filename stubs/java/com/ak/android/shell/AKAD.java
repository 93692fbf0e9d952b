// Stand-in for the 360 ad SDK (not served): ads load none.
package com.ak.android.shell;

import android.content.Context;

import com.ak.android.engine.nav.NativeAdLoader;
import com.ak.android.engine.nav.NativeAdLoaderListener;

public final class AKAD {

    private AKAD() {
    }

    public static void initSdk(Context context, boolean debug, boolean useTestServer) {
    }

    public static NativeAdLoader getNativeAdLoader(Context context, String adSpaceId, NativeAdLoaderListener listener) {
        return new NativeAdLoader(listener);
    }
}
