// Stand-in for the Baidu ad SDK settings (not served, obfuscated name kept): keeps the app id; no
// ads are served here.
package com.baidu.mobads;

import android.content.Context;

public final class c_2 {
    private static volatile String appId;

    private c_2() {
    }

    /** Sets the app id used for ad requests. */
    public static void a(Context context, String id) {
        appId = id;
    }
}
