// Stand-in for the QQ open SDK (not served): QQ is never installed here, so no result ever comes back.
package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;

public class Tencent {

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** No QQ activity ran, so the result is never one of ours and the listener is not called. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
