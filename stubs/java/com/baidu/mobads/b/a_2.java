// Stand-in for an internal class of the Baidu ad SDK (not served, obfuscated name kept), so that the
// SDK fragments under com/baidu/mobads compile; no ad code runs here.
package com.baidu.mobads.b;

import android.content.Context;
import android.util.Log;

/** Event reporter: logs what it would report. */
public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    public void a(String message) {
        Log.d("mobads", message);
    }

    public void a(Context context, String type, com.baidu.mobads.f.f_2 callback, String adId,
                  String status, String requestId, String timeConsume) {
        Log.d("mobads", type + " " + adId + " " + status + " " + requestId + " " + timeConsume);
    }
}
