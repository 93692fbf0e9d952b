// Stand-in for the Sina Weibo SDK (not served, obfuscated names kept): the share API factory. The Weibo app is never installed here, so nothing is sent
// and no response arrives.
package com.sina.weibo.sdk.api.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class j {

    private j() {
    }

    /** Creates the share API for an app key. */
    public static e_2 a(Context context, String appKey) {
        return new e_2() {
            @Override
            public boolean a() {
                return false;
            }

            @Override
            public int b() {
                return -1;
            }

            @Override
            public boolean c() {
                return false;
            }

            @Override
            public boolean a(Activity activity, g_2 request) {
                return false;
            }

            @Override
            public boolean a(Intent intent, d_2.a_2 handler) {
                return false;
            }
        };
    }
}
