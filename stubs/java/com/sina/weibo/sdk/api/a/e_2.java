// Stand-in for the Sina Weibo SDK (not served, obfuscated names kept): the share API.
package com.sina.weibo.sdk.api.a;

import android.app.Activity;
import android.content.Intent;

public interface e_2 {
    /** Whether the Weibo app is installed. */
    boolean a();

    /** API level the installed Weibo app supports. */
    int b();

    /** Registers the app with the Weibo client. */
    boolean c();

    /** Sends a share request. */
    boolean a(Activity activity, g_2 request);

    /** Hands a response intent to the handler. */
    boolean a(Intent intent, d_2.a_2 handler);
}
