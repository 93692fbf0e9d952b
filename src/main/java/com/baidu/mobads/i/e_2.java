/*
 * Runnable that does no work itself but starts a new thread running f_2, so loading happens off
 * the calling thread.
 */
package com.baidu.mobads.i;

import android.content.Context;

class e_2 implements Runnable {
    final b_2 b;
    final Context a;

    e_2(b_2 listener, Context context) {
        this.b = listener;
        this.a = context;
    }

    public void run() {
        new Thread((new f_2(this))).start();
    }
}
