// Stand-in for an internal class of the Baidu ad SDK (not served, obfuscated name kept), so that the
// SDK fragments under com/baidu/mobads compile; no ad code runs here.
package com.baidu.mobads.j;

import android.util.Log;

/** Error and debug logger. */
public class l {
    private static final l INSTANCE = new l();

    public static l a() {
        return INSTANCE;
    }

    public void b(Exception e) {
        Log.w("mobads", e);
    }

    public void b(String tag, String msg) {
        Log.d(tag, msg);
    }
}
