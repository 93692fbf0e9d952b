// Stand-in for the Sina Weibo SDK (not served, obfuscated names kept): the share API factory. The Weibo app is never installed here, so nothing is sent;
// a response intent (the result code in RESPONSE_CODE, as the Weibo client answers) is handed to the handler.
package com.sina.weibo.sdk.api.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class j {
    /** The extra of a response intent that carries the result code (0 sent, 1 cancelled, 2 failed). */
    public static final String RESPONSE_CODE = "_weibo_resp_errcode";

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
                if (intent == null || !intent.hasExtra(RESPONSE_CODE)) {
                    return false;
                }
                c_2 response = new c_2();
                response.b = intent.getIntExtra(RESPONSE_CODE, 2);
                handler.a(response);
                return true;
            }
        };
    }
}
