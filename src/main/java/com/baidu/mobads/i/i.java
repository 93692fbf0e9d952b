/*
 * Handler on the given looper that reacts to message 0 carrying a caching outcome. It hands the
 * callback the local creative URL, or null on failure, then logs a record tagged 383 with a
 * video_dl_success or video_dl_failed status, the request id and the elapsed time. Every other
 * message code is ignored.
 */
package com.baidu.mobads.i;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class i extends Handler {
    final b_2 c;
    final com.baidu.mobads.f.f_2 a;

    final String b;

    i(b_2 listener, Looper looper, com.baidu.mobads.f.f_2 callback, String requestId) {
        super(looper);
        this.c = listener;
        this.a = callback;
        this.b = requestId;
    }

    public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    boolean cachingResult = msg.getData().getBoolean("caching_result");
                    String status = "";

                    if (cachingResult) {
                        status = "success";
                    } else {
                        status = "failed";
                    }

                    if (cachingResult) {
                        // Only a successful result reads local_creative_url.
                        this.a.a(msg.getData().getString("local_creative_url"));
                    } else {
                        this.a.a((String) null);
                    }

                    // A missing caching_time_consume entry defaults to 0 and is logged as the
                    // string "0".
                    String timeConsume = "" + msg.getData().getLong("caching_time_consume", 0L);
                    com.baidu.mobads.b.a_2.a().a(this.c.f, "383", this.a, this.c.l.c(), "video_dl_" + status, this.b, timeConsume);
                    break;
                default:
            }

    }
}
