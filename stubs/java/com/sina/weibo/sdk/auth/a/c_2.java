// Stand-in for the Sina Weibo SDK (not served, obfuscated names kept): the single-sign-on handler. No Weibo sign-in runs here, so no activity result is ours.
package com.sina.weibo.sdk.auth.a;

import android.content.Intent;

public class c_2 {
    /** Takes an activity result. */
    public void a(int requestCode, int resultCode, Intent data) {
    }
}
