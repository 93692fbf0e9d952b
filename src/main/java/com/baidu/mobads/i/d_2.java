/*
 * Runnable that, when run, calls b(Context) on the stored b_2 with the stored context.
 */
package com.baidu.mobads.i;

import android.content.Context;

class d_2 implements Runnable {
    final b_2 b;
    final Context a;

    d_2(b_2 listener, Context context) {
        this.b = listener;
        this.a = context;
    }

    public void run() {
        b.b(a);
    }
}
